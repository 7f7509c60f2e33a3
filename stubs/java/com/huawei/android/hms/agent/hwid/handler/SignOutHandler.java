/*
 * Stand-in for the HMS agent's sign-out callback (com/pf/sdk/PFHuaweiSDK.signOutAgent).
 */
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignOutResult;

/** Told how a sign-out ended (0 = signed out). */
public interface SignOutHandler {

    void onResult(int rst, SignOutResult result);
}
