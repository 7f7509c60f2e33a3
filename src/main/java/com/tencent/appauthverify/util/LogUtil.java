package com.tencent.appauthverify.util;

import android.util.Log;

/**
 * Log output of the app-authenticity check.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
