/*
 * Stand-in for the HMS SDK's availability helper (com/pf/sdk/PFHuaweiSDK asks it to resolve
 * connection errors). Plain stand-in: no error can be resolved by the user here, and no resolution
 * screen is shown.
 */
package com.huawei.hms.api;

import android.app.Activity;

/** Tells whether a connection error can be fixed by the user. */
public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
