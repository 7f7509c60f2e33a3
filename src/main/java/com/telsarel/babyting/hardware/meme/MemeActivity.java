package com.telsarel.babyting.hardware.meme;

import android.os.Bundle;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.app.KPAbstractActivity;

/**
 * The Meme chat doll's page in the story machine list: what the doll is and whether one is linked
 * (MemeManager).
 */
public class MemeActivity extends KPAbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_meme_activity);
		setTitle("智能么么");
		((TextView) findViewById(R.id.meme_state)).setText(MemeManager.getInstance().isConnect()
				? "么么已连接，播放故事时可以选择用么么播放" : "么么未连接");
	}
}
