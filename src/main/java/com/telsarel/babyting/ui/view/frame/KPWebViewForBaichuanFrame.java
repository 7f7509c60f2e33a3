/*
 * Shows a URL inside its own WebView through the Alibaba Baichuan trade SDK. onCreate inflates the
 * layout, hides the progress bar and on API 11–16 removes three JavaScript interface names. It
 * then sets up JavaScript, no caching, database, DOM storage and geolocation storage, and a
 * user-agent suffix, and blocks long presses. Finally it passes the URL to AlibcTrade.show in H5
 * mode with extra parameters, then calls loadUrl. loadUrl puts a tap-to-retry alert in place of
 * the page while the network is down.
 */
package com.telsarel.babyting.ui.view.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class KPWebViewForBaichuanFrame extends KPScrollFrame {

	public static final int MSG_PROGRESS = 1;
	public static final int MSG_PROGRESS_GONE = 2;
    private final static String UrlReplacer = "%E6%84%A6%E7%81%AD;amp;";
	private MessageHandler mMessageHandler;
	private WebChromeClient mChromeClient;
	public WebView webview = null;
	//加载进度条
	public ProgressBar progressBar = null;
	private boolean isSupportOverride = false;
	private Map<String, String> exParams = new HashMap<>();
	
	private String mUrl;

	public KPWebViewForBaichuanFrame(Context context, String url) {
		this(context, url, false);
	}

	public KPWebViewForBaichuanFrame(Context context, String url, boolean supportOverride) {
		super(context);
		mUrl = url;
		isSupportOverride = supportOverride;
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.frame_webview_baichuan);
		mMessageHandler = new KPWebViewForBaichuanFrame.MessageHandler();

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		webview = (WebView) findViewById(R.id.webview);
		webview.requestFocusFromTouch();
		// removeJavascriptInterface exists from API 11. The range ends before JELLY_BEAN_MR1, and
		// these interface names can be exposed to page scripts on the platform versions in
		// between.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			try{
				webview.removeJavascriptInterface("searchBoxJavaBridge_");
				webview.removeJavascriptInterface("accessibility");
				webview.removeJavascriptInterface("accessibilityTraversal");
			}catch(Throwable tr){
				tr.printStackTrace();
			}  
		}
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setUseWideViewPort(true);
		setting.setDatabaseEnabled(true);
		// getDir creates the private "database" directory if needed. Web SQL storage and
		// geolocation data both use this one path.
		String path = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(path);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setGeolocationDatabasePath(path);
		// Pages see the stock user agent followed by " BabyTing_Android_" and the app version.
		setting.setUserAgentString(setting.getUserAgentString() + " BabyTing_Android_" + AppSetting.getAppVersion());

		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes every long press, so the WebView's default long-press
				// handling never runs.
				return true;
			}
		});

		initParams();
		/**
		 * webview去打开其他全屏网页，因为是直接使用这里的webview的，没有传入别的webview，所以不用管它打开的是什么浏览器，即opentype参数
     * 采用h5的打开方式
		 */
		AlibcBasePage alibcBasePage = new AlibcPage(mUrl);
		AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
		// The frame's context is cast to Activity, so the frame must be created with an Activity
		// context or this throws ClassCastException. Success and failure are only logged.
		AlibcTrade.show((Activity)getContext(), webview, null, null, alibcBasePage, alibcShowParams, null, exParams,  new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
				KPLog.i("阿里百川", "Success");
			}
			@Override
			public void onFailure(int i, String s) {
				KPLog.i("阿里百川", "faild code= " + i + " msg = "+ s);
			}
		});

		loadUrl();
	}

	private void initParams() {
		// These two entries are the extra parameters passed to AlibcTrade.show below, so
		// initParams must run before that call.
		exParams.put("isv_code", "appisvcode");
		exParams.put("alibaba","企鹅童话");
	}

	private void loadUrl() {
		// A null or empty URL loads nothing and shows no alert.
		if (mUrl == null || mUrl.equals(""))
			return;
		if(!NetUtils.isNetConnected()) {
			showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap retries, so the alert stays until the network is connected.
					loadUrl();
				}
			});
		} else {
			webview.loadUrl(mUrl);
			// Clears an alert left by an earlier offline attempt.
			hideAlertView();
		}
	}

	private boolean isSupportViewport() {
        return !"GT-I9100G".equals(Build.MODEL);
	}

	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				// arg1 carries the progress value set on the bar.
				int progress = msg.arg1;
				progressBar.setProgress(progress);
				break;
			case MSG_PROGRESS_GONE:
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	}
}
