package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Stand-in for the X5 web view's chrome client: com.tencent.smtt.sdk.WebView calls these from the
 * platform web view (progress, title, JS dialogs, location prompt, full-screen video, file
 * chooser). A dialog method returning false leaves the dialog to the web view's own handling.
 */
public class WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		return false;
	}

	/** Without an answer from the app the page gets no location. */
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onShowCustomView(View view, int requestedOrientation,
			IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onHideCustomView() {
	}

	public View getVideoLoadingProgressView() {
		return null;
	}

	/** Lets the user pick a file for an upload field; by default nothing is chosen. */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
		uploadFile.onReceiveValue(null);
	}
}
