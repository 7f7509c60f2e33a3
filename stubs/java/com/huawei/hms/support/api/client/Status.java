/*
 * Stand-in for the HMS SDK's call status (com/pf/sdk/PFHuaweiSDK reads code and message, and
 * starts a pay screen from a status with code 0). Plain stand-in: there are no HMS screens here,
 * so a resolution can't be started.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

/** Code (0 = success) and message of an HMS call. */
public class Status {

    public static final Status SUCCESS = new Status(0, "success");

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    /** Always throws: no HMS screen can be started here. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no HMS screen for status " + mStatusCode);
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", statusMessage=" + mStatusMessage + "}";
    }
}
