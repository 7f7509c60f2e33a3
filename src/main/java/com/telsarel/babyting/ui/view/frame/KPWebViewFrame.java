/*
 * Hosts a KPWebView built on the Tencent X5 web SDK that loads one URL with settings like those of
 * a plain WebView page. By default every link the page navigates to opens in a new
 * WebviewActivity. With supportOverride the view follows links itself and rewrites any URL
 * containing the UrlReplacer marker by replacing the marker with "&". After each page finishes it
 * calls the page's enableSdk() function. Page-load progress goes through MessageHandler to the
 * progress bar, and geolocation requests go to the askGeolocation dialog. JavaScript alerts and
 * prompts are answered without showing anything.
 */
package com.telsarel.babyting.ui.view.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.view.KPWebView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class KPWebViewFrame extends KPScrollFrame {

	public static final int MSG_PROGRESS = 1;
	public static final int MSG_PROGRESS_GONE = 2;
    private final static String UrlReplacer = "%E6%84%A6%E7%81%AD;amp;";
	private MessageHandler mMessageHandler;
	private WebChromeClient mChromeClient;
	protected int TARGET_PROCESS = 100; // 加载完成进度
	private boolean hasBeenLoad = false; // 页面是否已经加载
	protected boolean BackHistorySwitch = true; // 返回历史Url开关
	public KPWebView webview = null;
	//加载进度条
	public ProgressBar progressBar = null;
	private boolean isSupportOverride = false;
	
	private String mUrl;

	public KPWebViewFrame(Context context, String url) {
		this(context, url, false);
	}

	public KPWebViewFrame(Context context, String url, boolean supportOverride) {
		super(context);
		mUrl = url;
		isSupportOverride = supportOverride;
	}

	@Override
	protected void onCreate() {
		setContentView(R.layout.frame_webview);
		mMessageHandler = new MessageHandler();

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		webview = (KPWebView) findViewById(R.id.webview);
		webview.requestFocusFromTouch();

		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The wide viewport is left off for the single device model named in isSupportViewport;
		// overview mode below is set on every device.
		if (isSupportViewport())
			setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true); 
		setting.setDatabaseEnabled(true);
		String path = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(path);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setGeolocationDatabasePath(path);
		setting.setUserAgentString(setting.getUserAgentString() + " BabyTing_Android_" + AppSetting.getAppVersion());

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // Without override support, each navigation starts WebviewActivity with the URL in
			    // the "url" extra, and returning true keeps this view on its current page.
			    if (!isSupportOverride) {
                    Intent intent = new Intent(getContext(), WebviewActivity.class);
                    intent.putExtra("url", url);
                    getContext().startActivity(intent);
                    return true;
                }

                // Being offline only shows a toast; navigation still goes ahead.
                if(!NetUtils.isNetConnected()) {
                    ToastUtil.showToast(R.string.no_network);
                }

                // Every occurrence of the marker becomes "&" and the fixed URL is loaded, while
                // returning true cancels the original. For example "p?a=1" + marker + "b=2" loads
                // as "p?a=1&b=2".
                if (url.contains(UrlReplacer)) {
                    webview.loadUrl(url.replace(UrlReplacer, "&"));
                    return true;
                }

				// Returning the default result lets the view load the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				if(webview!=null){
					// Runs after every finished load, calling a global function the page is
					// expected to define.
					webview.loadUrl("javascript:enableSdk()");
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(!NetUtils.isNetConnected())
					ToastUtil.showToast(R.string.no_network);

                // Repeats the marker rewrite at page start for URLs that reach here without
                // passing through shouldOverrideUrlLoading, and skips the default callback for the
                // marked URL.
                if (url.contains(UrlReplacer)) {
                    view.loadUrl(url.replace(UrlReplacer, "&"));
                    return ;
                }

				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mChromeClient = new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissionsCallback callback) {
				askGeolocation(getContext(), origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress travels as arg1. The handler was created in onCreate, so the bar is
				// updated on that thread's looper.
				mMessageHandler.obtainMessage(MSG_PROGRESS, newProgress, 0).sendToTarget();
				if (newProgress == 100) {
					// At 100 the bar is hidden 800 ms later, so a full bar stays visible briefly.
					mMessageHandler.sendEmptyMessageDelayed(MSG_PROGRESS_GONE, 800);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Returning true tells the view the alert was handled, and confirm must be called
				// too, or the page's script would stay blocked waiting for an answer.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				// Confirm dialogs keep the SDK's default handling.
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view,
					String url, String message, String defaultValue,
					JsPromptResult result) {
				// Prompts are confirmed at once without showing a dialog, which likewise unblocks
				// the page's script.
				result.confirm();
				return true;
			}
		};
		webview.setWebChromeClient(mChromeClient);

		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		loadUrl();
	}

	private void loadUrl() {
		if (mUrl == null || mUrl.equals(""))
			return;
		if(!NetUtils.isNetConnected()) {
			showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadUrl();
				}
			});
		} else {
			webview.loadUrl(mUrl);
			hideAlertView();
		}
	}

	private boolean isSupportViewport() {
        return !"GT-I9100G".equals(Build.MODEL);
	}

	/**
	 * 显示loading
	 */
	protected void showLoading() {
		if (!hasBeenLoad) {
			hasBeenLoad = true;
		}
	}

	/**
	 * 取消loading
	 */
	protected void cancelLoading() {
		if (hasBeenLoad) {
			hasBeenLoad = false;
		}
	}

	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				int progress = msg.arg1;
				progressBar.setProgress(progress);
				break;
			case MSG_PROGRESS_GONE:
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Asks the user whether origin may read the location and answers callback either way; the
	 * web pages of this frame and of WebviewActivity share it.
	 */
	public static void askGeolocation(Context context, final String origin,
			final GeolocationPermissionsCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The third argument false means the answer is not remembered, so the same
						// origin is asked again on its next request.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}
}
