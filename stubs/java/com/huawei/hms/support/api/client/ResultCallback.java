/*
 * Stand-in for the HMS SDK's result callback (com/pf/sdk/PFHuaweiSDK implements it for sign-in,
 * sign-out and pay).
 */
package com.huawei.hms.support.api.client;

/** Receives the result of a PendingResult. */
public interface ResultCallback<R> {

    void onResult(R result);
}
