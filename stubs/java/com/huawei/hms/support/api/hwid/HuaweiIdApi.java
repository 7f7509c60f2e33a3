/*
 * Stand-in for the HMS SDK's account API (com/pf/sdk/PFHuaweiSDK signs in and out through
 * HuaweiId.HuaweiIdApi). Plain stand-in for a sign-in service: every sign-in completes for the
 * local test account, sign-out succeeds.
 */
package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

/** Signs the Huawei account in and out over a connected client. */
public class HuaweiIdApi {

    public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
        return new PendingResult<SignInResult>(signedIn());
    }

    public PendingResult<SignOutResult> signOut(HuaweiApiClient client) {
        return new PendingResult<SignOutResult>(new SignOutResult(Status.SUCCESS));
    }

    /** The result of a sign-in screen: the local test account. */
    public SignInResult getSignInResultFromIntent(Intent data) {
        return signedIn();
    }

    private static SignInResult signedIn() {
        return new SignInResult(Status.SUCCESS, SignInHuaweiId.testAccount());
    }
}
