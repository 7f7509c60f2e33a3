/*
 * Stand-in for the HMS SDK's sign-in result (com/pf/sdk/PFHuaweiSDK.SignInResultCallback and
 * onActivityResultData read it).
 */
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/** The account of a sign-in, or its status when it did not complete. */
public class SignInResult extends Result {

    private final SignInHuaweiId mSignInHuaweiId;

    public SignInResult(Status status, SignInHuaweiId signInHuaweiId) {
        super(status);
        mSignInHuaweiId = signInHuaweiId;
    }

    public boolean isSuccess() {
        return getStatus().getStatusCode() == 0 && mSignInHuaweiId != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return mSignInHuaweiId;
    }

    /** The screen that would finish the sign-in; there are no HMS screens here. */
    public Intent getData() {
        return null;
    }
}
