package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
 * Stand-in for the X5 web view: a FrameLayout (KPWebView extends it and intercepts touches as a
 * ViewGroup) that hosts a platform android.webkit.WebView, hands it the app's calls and hands its
 * page, dialog and download events to the app's X5 clients.
 */
public class WebView extends FrameLayout {

	private final android.webkit.WebView mWebView;
	private final WebSettings mSettings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mWebView = new android.webkit.WebView(context);
		addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mSettings = new WebSettings(mWebView.getSettings());
	}

	public WebSettings getSettings() {
		return mSettings;
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}

	public void stopLoading() {
		mWebView.stopLoading();
	}

	public void clearCache(boolean includeDiskFiles) {
		mWebView.clearCache(includeDiskFiles);
	}

	@SuppressWarnings("deprecation")
	public void freeMemory() {
		mWebView.freeMemory();
	}

	public void destroy() {
		mWebView.destroy();
	}

	public void removeJavascriptInterface(String name) {
		mWebView.removeJavascriptInterface(name);
	}

	@SuppressWarnings("deprecation")
	public static void enablePlatformNotifications() {
		android.webkit.WebView.enablePlatformNotifications();
	}

	@SuppressWarnings("deprecation")
	public static void disablePlatformNotifications() {
		android.webkit.WebView.disablePlatformNotifications();
	}

	public void setDownloadListener(final DownloadListener listener) {
		mWebView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
	}

	public void setWebViewClient(WebViewClient client) {
		// A null client installs a plain platform WebViewClient rather than none, so links keep
		// loading inside this view; the platform WebView with no client at all hands them to
		// another app.
		mWebView.setWebViewClient(client == null ? new android.webkit.WebViewClient()
				: new ClientAdapter(client));
	}

	public void setWebChromeClient(WebChromeClient client) {
		mWebView.setWebChromeClient(client == null ? null : new ChromeAdapter(client));
	}

	/** Hands the platform view's page events to the app's client, with this view as their view. */
	private class ClientAdapter extends android.webkit.WebViewClient {
		private final WebViewClient mClient;

		ClientAdapter(WebViewClient client) {
			mClient = client;
		}

		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			return mClient.shouldOverrideUrlLoading(WebView.this, url);
		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			mClient.onPageStarted(WebView.this, url, favicon);
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			mClient.onPageFinished(WebView.this, url);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
				String failingUrl) {
			// On Android 6 and later the platform reports errors through a newer callback whose
			// default forwards here only for main-frame loads, so the app's client hears of no
			// sub-resource errors.
			mClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
		}

		@Override
		public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
			mClient.doUpdateVisitedHistory(WebView.this, url, isReload);
		}
	}

	/** Hands the platform view's chrome events to the app's client, wrapping their answers. */
	private class ChromeAdapter extends android.webkit.WebChromeClient {
		private final WebChromeClient mClient;

		ChromeAdapter(WebChromeClient client) {
			mClient = client;
		}

		@Override
		public void onProgressChanged(android.webkit.WebView view, int newProgress) {
			mClient.onProgressChanged(WebView.this, newProgress);
		}

		@Override
		public void onReceivedTitle(android.webkit.WebView view, String title) {
			mClient.onReceivedTitle(WebView.this, title);
		}

		@Override
		public boolean onJsAlert(android.webkit.WebView view, String url, String message,
				android.webkit.JsResult result) {
			return mClient.onJsAlert(WebView.this, url, message, new Result(result));
		}

		@Override
		public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
				android.webkit.JsResult result) {
			return mClient.onJsConfirm(WebView.this, url, message, new Result(result));
		}

		@Override
		public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
				String defaultValue, android.webkit.JsPromptResult result) {
			return mClient.onJsPrompt(WebView.this, url, message, defaultValue, new Result(result));
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			mClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mClient.onShowCustomView(view, callback::onCustomViewHidden);
		}

		@Override
		public void onHideCustomView() {
			mClient.onHideCustomView();
		}

		@Override
		public View getVideoLoadingProgressView() {
			return mClient.getVideoLoadingProgressView();
		}

		@Override
		public boolean onShowFileChooser(android.webkit.WebView view,
				final android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
			// Every chooser request goes to openFileChooser, accept types joined by commas, and at
			// most one Uri comes back even when the page allows several; returning true leaves the
			// page waiting until that callback runs.
			mClient.openFileChooser(
					uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri }),
					TextUtils.join(",", params.getAcceptTypes()), params.isCaptureEnabled() ? "*" : "");
			return true;
		}
	}

	/** One answer to a page's alert, confirm or prompt dialog. */
	private static class Result implements JsPromptResult {
		private final android.webkit.JsResult mResult;

		Result(android.webkit.JsResult result) {
			mResult = result;
		}

		@Override
		public void confirm() {
			mResult.confirm();
		}

		@Override
		public void cancel() {
			mResult.cancel();
		}

		/**
		 * Only a prompt's result can take this cast; an alert or confirm result makes it throw.
		 */
		@Override
		public void confirm(String result) {
			((android.webkit.JsPromptResult) mResult).confirm(result);
		}
	}
}
