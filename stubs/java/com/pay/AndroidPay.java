package com.pay;

import android.content.Context;

/**
 * Stand-in for the Midas pay SDK's state (APDialogActivity reads it). Nothing starts a Midas
 * payment here, so there is no application context (the pay dialog closes at once) and no pay
 * screen was launched.
 */
public class AndroidPay {

	private static AndroidPay sInstance;

	public Context applicationContext;
	public boolean isUILaunched;

	private AndroidPay() {
	}

	public static synchronized AndroidPay singleton() {
		if (sInstance == null) {
			sInstance = new AndroidPay();
		}
		return sInstance;
	}
}
