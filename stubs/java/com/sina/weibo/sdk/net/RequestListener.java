/*
 * Stand-in for the Weibo SDK's open-API callback (share/sina/SinaManager passes it to logout and
 * follow requests).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Outcome of a Weibo open-API request. */
public interface RequestListener {

    /** The request succeeded; response is the server's JSON. */
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
