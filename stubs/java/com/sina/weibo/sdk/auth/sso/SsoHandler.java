/*
 * Stand-in for the Weibo SDK's sign-in handler (share/sina/SinaManager). Plain stand-in for a
 * sign-in service: no Weibo client or web page is opened; authorize completes at once for a local
 * test account (a made-up uid and token), so the app's own login flow runs on.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Signs the user in to Weibo. */
public class SsoHandler {

    /** The local test account. */
    public static final String TEST_UID = "1000000001";
    public static final String TEST_ACCESS_TOKEN = "local-test-weibo-token";
    /** Lifetime of the test token in seconds (30 days). */
    public static final long TEST_EXPIRES_IN = 30L * 24 * 60 * 60;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Signs in the local test account and reports it to listener. */
    public void authorize(WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        Bundle values = new Bundle();
        values.putString(Oauth2AccessToken.KEY_UID, TEST_UID);
        values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, TEST_ACCESS_TOKEN);
        values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(TEST_EXPIRES_IN));
        listener.onComplete(values);
    }

    /** No sign-in screen is started here, so no result comes back to handle. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
