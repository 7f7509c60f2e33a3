/*
 * Stand-in for the HMS SDK's pending call (com/pf/sdk/PFHuaweiSDK sets a callback on it). The
 * local stand-in services answer at once, so the result is already here.
 */
package com.huawei.hms.support.api.client;

/** The result of an HMS call, handed to the callback that is set. */
public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        if (callback != null) {
            callback.onResult(mResult);
        }
    }
}
