/*
 * Builds the about screen. Each entry's TextView gets a two-size, two-colour label from
 * buildStyledText, and every entry uses this activity as its click listener. onClick picks the
 * action by view id: a web page, another activity, the app store, a reused legal-text page or a
 * lazily built follow dialog. The version row reads UpgradeManager's update type once in onCreate
 * and again on each tap, and turns its status red while that type is above zero. Navigation title,
 * page reporting and slide transitions come from AbsActivity.
 */
package com.telsarel.babyting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.upgrade.UpgradeManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.AboutActivity.LawInfoPage;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;

public class AboutSettingActivity extends AbsActivity implements View.OnClickListener{
	
	/**
	 * Used both as the navigation title and as the page name reported in onResume.
	 */
	private final String title = "关于宝贝听听";
	private TextView rateView, faqView, weiboView, contactView, disclaimerView, followView;
	private TextView termsView;
	private TextView feedbackView, featureView;
	private View     upgradeLayout;
	private TextView versionStatusView;
	private TextView versionLabel;
	
	/**
	 * Created on the first disclaimer or terms tap and shared by both entries; each tap overwrites
	 * its title and content before showing it.
	 */
	private LawInfoPage lawInfoPage;
	
	/**
	 * Built on the first follow tap and reused afterwards; package-private so DialogClickListener
	 * can dismiss it.
	 */
	Dialog shareDialog = null;
	
	/**
	 * Scratch builder shared by every buildStyledText call; each call clears it first, so it only
	 * ever holds the latest label.
	 */
	private SpannableStringBuilder textBuilder = new SpannableStringBuilder(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_about);
		// Must come after setContentView, since it looks up the toolbar views that setTitle writes
		// into.
		initNavigationBar();
		setTitle(title);
		
		rateView = (TextView) findViewById(R.id.setting_about_rate);
		rateView.setText(buildStyledText("评星支持一下", "您的支持是我们前进的动力"));
		rateView.setOnClickListener(this);
		
		featureView = (TextView) findViewById(R.id.setting_help);
		featureView.setText(buildStyledText("功能介绍", null));
		featureView.setOnClickListener(this);
		
		followView = (TextView) findViewById(R.id.setting_about_share);
		followView.setText(buildStyledText("关注宝贝听听订阅号", "与我们一起成长，期待您的加入"));
		followView.setOnClickListener(this);
		
		faqView = (TextView) findViewById(R.id.setting_about_faq);
		faqView.setText(buildStyledText("常见问题", "使用中一些常见问题请参考这里"));
		faqView.setOnClickListener(this);

		feedbackView = (TextView) findViewById(R.id.setting_about_feedback);
		feedbackView.setText(buildStyledText("意见反馈", null));
		feedbackView.setOnClickListener(this);
		
		weiboView = (TextView) findViewById(R.id.setting_about_weibo);
		weiboView.setText(buildStyledText("访问官方微博", "关注听听，通过微博与我们互动"));
		weiboView.setOnClickListener(this);

		contactView = (TextView) findViewById(R.id.setting_about_contact);
		contactView.setText(buildStyledText("联系我们", null));
		contactView.setOnClickListener(this);

		disclaimerView = (TextView) findViewById(R.id.setting_about_disclaimer);
		disclaimerView.setText("宝贝秀免责声明", null);
		disclaimerView.setOnClickListener(this);

		termsView = (TextView) findViewById(R.id.setting_about_terms);
		termsView.setText("宝贝秀参赛服务条款", null);
		termsView.setOnClickListener(this);

		upgradeLayout = findViewById(R.id.setting_about_equipment);
		upgradeLayout.setOnClickListener(this);
		versionLabel = (TextView)findViewById(R.id.setting_about_equipment_text);
		versionLabel.setText(buildStyledText("版本更新", null));
		versionStatusView = (TextView)findViewById(R.id.setting_about_equipment_text1);
		// An update type above zero means a newer version is known; zero or less shows the
		// up-to-date status in the normal title colour.
		if (UpgradeManager.getInstance().getUpdateType()>0){
			versionStatusView.setText("(有新版本可用)");
			versionStatusView.setTextColor(Color.RED);
		}else {
			versionStatusView.setText("(已是最新版本)");
			versionStatusView.setTextColor(getResources().getColor(R.color.text_title));
		}
		upgradeLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the shared controller singleton when this screen goes away, before the base
		// class hides its overlay and ends usage timing.
		VideoAntiAddictionController.getInstance().release();
		super.onDestroy();
	}

	/**
	 * Returns the title in 15dp title colour, followed by a line break and the description in 11dp
	 * tips colour when one is given; a null or empty description yields the title alone. With a
	 * 4-char title, the title spans cover 0 to 4, "\r\n" sits at 4 and 5, and the description
	 * spans run from 5 to the end.
	 */
	private Spannable buildStyledText(String title, String description) {
		textBuilder.clear();
		textBuilder.append(title);
		
		textBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_title)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true flag makes 15 a dip size, so the title scales with screen density rather than
		// using raw pixels.
		textBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (description != null && !description.equals("")) {
			textBuilder.append("\r\n");
			textBuilder.append(description);
			textBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_tips)), title.length()+1, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textBuilder.setSpan(new AbsoluteSizeSpan(11, true), title.length()+1, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return textBuilder;
	}
	
	@Override
	public void onClick(View v) {
		// One Intent variable serves whichever branch runs; branches that start nothing leave it
		// null.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.setting_about_equipment:
				// Zero or a negative status triggers a check, and the status is read again right after
				// checkUpgrade returns. A positive status skips the check and opens the upgrade URL in
				// the web view.
				if (UpgradeManager.getInstance().getUpdateType() <= 0) {
					UpgradeManager.getInstance().checkVersion();
					if (UpgradeManager.getInstance().getUpdateType() > 0) {
						versionStatusView.setText("(有新版本可用)");
						versionStatusView.setTextColor(Color.RED);
					} else {
						versionStatusView.setText("(已是最新版本)");
						versionStatusView.setTextColor(getResources().getColor(R.color.text_title));
						// The toast appears only here, when a fresh check still finds nothing
						// newer.
						showToast("已是最新版本");
					}
				} else {
					versionStatusView.setText("(有新版本可用)");
					versionStatusView.setTextColor(Color.RED);
					intent =new Intent(this,WebviewActivity.class);
					// The page opened is the upgrade manager's current download URL, shown under
					// an upgrade title.
					intent.putExtra("url",UpgradeManager.getInstance().getUpdateDownloadUrl());
					intent.putExtra("title","升级新版本");
					startActivity(intent);
					// AbsActivity.startActivity already applies this same slide-left transition
					// before this call.
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
					break;
			case R.id.setting_help:
				intent = new Intent(this,WelcomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.setting_about_faq:
				intent =new Intent(this,WebviewActivity.class);
				intent.putExtra("url","http://help.example/g/s?aid=wapsupport&fid=914");
				intent.putExtra("title","常见问题");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.setting_about_disclaimer:
				// Lazily create the shared legal page; the terms branch below uses the same
				// instance.
				if(lawInfoPage==null){
					lawInfoPage = new LawInfoPage(this);
				}
				
				lawInfoPage.setTitle("宝贝秀免责声明");
				// The string resource holds HTML markup, which is parsed into styled text for the
				// page.
				lawInfoPage.setContent(Html.fromHtml(getResources().getText(R.string.about_law_info_1).toString()));
				lawInfoPage.show();
				break;
			case R.id.setting_about_terms:
				if(lawInfoPage==null){
					lawInfoPage = new LawInfoPage(this);
				}
				
				lawInfoPage.setTitle("宝贝秀参赛服务条款");
				lawInfoPage.setContent(Html.fromHtml(getResources().getText(R.string.about_law_info_2).toString()));
				lawInfoPage.show();
				break;
			case R.id.setting_about_weibo:
				intent =new Intent(this,WebviewActivity.class);
				intent.putExtra("url","http://weibo.example/u/1234567890");
				intent.putExtra("title","访问官方微博");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.setting_about_rate:
				try{
					// The market: scheme asks an installed store app to show this package's own
					// page.
					String str = "market://details?id=" + getPackageName();
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(str));
					startActivity(intent);
				}catch(Exception ex){
					showToast("亲，您未安装任何应用商店，无法评论。");
				}catch(Error error){
					showToast("亲，您未安装任何应用商店，无法评论。");
				}
				break;
			case R.id.setting_about_contact:
				intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.setting_about_feedback:
				intent = new Intent(this, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_about_share:
				// Build the follow dialog once; later taps just show the same instance.
				if(shareDialog == null){
					// A full Theme_Light dialog, placed at the bottom centre with a fade
					// animation.
					shareDialog = new Dialog(this,android.R.style.Theme_Light);
					shareDialog.getWindow().setWindowAnimations(R.style.FadeInAndOutDialog);					
					shareDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					// requestFeature has to precede setContentView, because the platform rejects
					// feature requests once content is set.
					shareDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					shareDialog.setContentView(R.layout.widget_dialog_share);
					
					// One listener serves both dialog buttons, since either leads to the same app
					// launch.
					DialogClickListener listener = new DialogClickListener(this);
					View view = shareDialog.findViewById(R.id.widget_dialog_weixin);
					view.setOnClickListener(listener);
					
					view = shareDialog.findViewById(R.id.widget_dialog_qrcode);
					view.setOnClickListener(listener);
				}
				
				shareDialog.show();
				break;
		}
	}

	@Override
	public void onResume() {
		// The page start is reported under the title before the base onResume runs its own
		// analytics and push hooks.
		UmengReport.onPageStart(title);
		super.onResume();
	}
	
	/**
	 * Both choices of the follow dialog lead to WeChat, where the subscription account is followed.
	 */
	private static class DialogClickListener implements View.OnClickListener {
		/**
		 * Held so the listener can reach the dialog field and the toast helper of its screen.
		 */
		private final AboutSettingActivity activity;

		DialogClickListener(AboutSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Dismiss first, so the dialog is gone whether the launch succeeds or the toast is
			// shown.
			activity.shareDialog.dismiss();
			// getLaunchIntentForPackage returns null when the package is not installed, which
			// selects the toast branch.
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			if (intent != null) {
				activity.startActivity(intent);
			} else {
				activity.showToast("亲，您还没有安装微信");
			}
		}
	}
}
