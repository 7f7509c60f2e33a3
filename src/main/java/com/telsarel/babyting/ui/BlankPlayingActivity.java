package com.telsarel.babyting.ui;

import android.os.Bundle;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;

/**
 * The player page while nothing plays (opened from the smart bar): it says so, and the back
 * button leaves it.
 */
public class BlankPlayingActivity extends KPAbstractActivity implements UmengReport.UmengPage {
	private static final String PAGE_NAME = "正在播放";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_playing);
		setTitle(PAGE_NAME);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
