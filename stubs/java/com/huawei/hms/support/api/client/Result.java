/*
 * Stand-in for the HMS SDK's call result base (SignInResult, SignOutResult and PayResult, read by
 * com/pf/sdk/PFHuaweiSDK through getStatus).
 */
package com.huawei.hms.support.api.client;

/** A result carrying the status of the call. */
public abstract class Result {

    private final Status mStatus;

    protected Result(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
