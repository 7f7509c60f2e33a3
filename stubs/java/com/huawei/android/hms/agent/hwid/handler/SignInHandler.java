/*
 * Stand-in for the HMS agent's sign-in callback (com/pf/sdk/PFHuaweiSDK.signInAgent).
 */
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/** Told how a sign-in ended: code 0 with the signed-in account, else an error code. */
public interface SignInHandler {

    void onResult(int rtnCode, SignInHuaweiId signInResult);
}
