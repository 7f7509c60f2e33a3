package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view's cookie store, over the platform's android.webkit.CookieManager
 * (WebviewFragment clears all cookies before it loads a page).
 */
public class CookieManager {

	private static CookieManager sInstance;

	private CookieManager() {
	}

	public static synchronized CookieManager getInstance() {
		if (sInstance == null) {
			sInstance = new CookieManager();
		}
		return sInstance;
	}

	public void removeAllCookie() {
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
	}
}
