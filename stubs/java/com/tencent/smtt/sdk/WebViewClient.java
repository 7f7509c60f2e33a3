package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the X5 web view's client: com.tencent.smtt.sdk.WebView calls these from the
 * platform web view's page events. By default a link loads in place and the rest does nothing.
 */
public class WebViewClient {

	/** Returns true when the app handled the url itself, so the web view does not load it. */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}
}
