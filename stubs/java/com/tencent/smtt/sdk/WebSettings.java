package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view's settings: each setting the app makes is handed to the settings
 * of the platform android.webkit.WebView that com.tencent.smtt.sdk.WebView hosts.
 */
public class WebSettings {

	/** Load every page from the network, never from the cache. */
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public String getUserAgentString() {
		return mSettings.getUserAgentString();
	}

	public void setUserAgentString(String ua) {
		mSettings.setUserAgentString(ua);
	}

	public void setJavaScriptEnabled(boolean flag) {
		mSettings.setJavaScriptEnabled(flag);
	}

	public void setSupportZoom(boolean support) {
		mSettings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mSettings.setBuiltInZoomControls(enabled);
	}

	public void setCacheMode(int mode) {
		mSettings.setCacheMode(mode);
	}

	public void setUseWideViewPort(boolean use) {
		mSettings.setUseWideViewPort(use);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mSettings.setLoadWithOverviewMode(overview);
	}

	public void setDatabaseEnabled(boolean flag) {
		mSettings.setDatabaseEnabled(flag);
	}

	@SuppressWarnings("deprecation")
	public void setDatabasePath(String databasePath) {
		mSettings.setDatabasePath(databasePath);
	}

	public void setDomStorageEnabled(boolean flag) {
		mSettings.setDomStorageEnabled(flag);
	}

	public void setGeolocationEnabled(boolean flag) {
		mSettings.setGeolocationEnabled(flag);
	}

	@SuppressWarnings("deprecation")
	public void setGeolocationDatabasePath(String databasePath) {
		mSettings.setGeolocationDatabasePath(databasePath);
	}

	public void setAllowFileAccess(boolean allow) {
		mSettings.setAllowFileAccess(allow);
	}

	@SuppressWarnings("deprecation")
	public void setAllowFileAccessFromFileURLs(boolean flag) {
		mSettings.setAllowFileAccessFromFileURLs(flag);
	}

	@SuppressWarnings("deprecation")
	public void setAllowUniversalAccessFromFileURLs(boolean flag) {
		mSettings.setAllowUniversalAccessFromFileURLs(flag);
	}
}
