/*
 * Stand-in for the Weibo SDK's app identity used at sign-in (share/sina/SinaManager passes app key,
 * redirect URL and scope). Plain stand-in: the local sign-in needs none of them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scope that a sign-in asks for. */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
