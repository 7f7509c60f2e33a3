package com.telsarel.babyting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.utils.FileUtils;

/**
 * 联系我们: the cooperation and contact page that the app ships as business.html. Its LawInfoPage
 * shows one legal text over the about screen.
 */
public class AboutActivity extends KPAbstractActivity implements UmengReport.UmengPage {
	private static final String PAGE_NAME = "联系我们";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
		setTitle(PAGE_NAME);

		String html = FileUtils.readAssetsFile("business.html", this);
		if (html != null) {
			((TextView) findViewById(R.id.c_LawInfo)).setText(Html.fromHtml(html));
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * A full-screen page with a title, a scrolling text and a back button that closes it. One page
	 * may be reused: title and content are set before each show.
	 */
	public static class LawInfoPage extends Dialog implements View.OnClickListener {
		private final TextView titleView;
		private final TextView contentView;

		public LawInfoPage(Activity activity) {
			super(activity, android.R.style.Theme_Light_NoTitleBar);
			setContentView(R.layout.activity_protocal);
			titleView = (TextView) findViewById(R.id.navigation_title);
			contentView = (TextView) findViewById(R.id.c_LawInfo);
			findViewById(R.id.navigation_btn_back).setOnClickListener(this);
		}

		@Override
		public void setTitle(CharSequence title) {
			titleView.setText(title);
		}

		public void setContent(CharSequence content) {
			contentView.setText(content);
		}

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
}
