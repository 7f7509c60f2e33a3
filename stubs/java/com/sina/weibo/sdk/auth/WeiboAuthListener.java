/*
 * Stand-in for the Weibo SDK's sign-in callback (share/sina/SinaManager implements it).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** Outcome of a sign-in started by SsoHandler.authorize. */
public interface WeiboAuthListener {

    /** The sign-in finished; values holds "uid", "access_token" and "expires_in". */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
