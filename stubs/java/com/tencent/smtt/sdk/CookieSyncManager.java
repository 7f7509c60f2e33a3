package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 web view's cookie sync manager, over the platform's
 * android.webkit.CookieSyncManager (WebviewFragment creates it before it clears the cookies).
 */
public class CookieSyncManager {

	private static CookieSyncManager sInstance;

	private CookieSyncManager() {
	}

	@SuppressWarnings("deprecation")
	public static synchronized CookieSyncManager createInstance(Context context) {
		android.webkit.CookieSyncManager.createInstance(context);
		if (sInstance == null) {
			sInstance = new CookieSyncManager();
		}
		return sInstance;
	}
}
