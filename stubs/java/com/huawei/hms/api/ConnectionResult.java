/*
 * Stand-in for the HMS SDK's connection failure (com/pf/sdk/PFHuaweiSDK.onConnectionFailed reads
 * its code).
 */
package com.huawei.hms.api;

/** Why a HuaweiApiClient could not connect. */
public class ConnectionResult {

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
