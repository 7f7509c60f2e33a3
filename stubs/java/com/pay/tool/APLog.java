package com.pay.tool;

import android.util.Log;

/** Stand-in for the Midas pay SDK's log, over android.util.Log. */
public final class APLog {

	private APLog() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
