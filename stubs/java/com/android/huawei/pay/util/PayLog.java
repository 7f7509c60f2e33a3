/*
 * Stand-in for the Huawei pay SDK's logger (com/android/huawei/pay/plugin/MobileSecurePayHelper).
 * Writes to android.util.Log.
 */
package com.android.huawei.pay.util;

import android.util.Log;

/** Log lines of the pay plugin. */
public final class PayLog {

    private PayLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
