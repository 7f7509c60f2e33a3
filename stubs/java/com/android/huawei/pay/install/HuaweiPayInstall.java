/*
 * Stand-in for the Huawei pay SDK's installer of the Huawei pay app (com/android/huawei/pay/plugin/
 * MobileSecurePayHelper starts it when no pay app is installed). Plain billing stand-in: nothing is
 * downloaded or installed here; the flow ends at once, so the pay request is answered unpaid.
 */
package com.android.huawei.pay.install;

import android.app.Activity;

import com.android.huawei.pay.plugin.UpdateCallBack;

/** Downloads and installs the Huawei pay app, then calls back. */
public class HuaweiPayInstall {

    private final UpdateCallBack mCallBack;

    public HuaweiPayInstall(Activity activity, UpdateCallBack callBack) {
        mCallBack = callBack;
    }

    /** No pay app is installed or updated: reports the end of the flow at once. */
    public void downloadHwPay() {
        if (mCallBack != null) {
            mCallBack.updateCallBack();
        }
    }
}
