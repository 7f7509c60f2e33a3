/*
 * Stand-in for the Weibo share SDK's share API (share/sina/SinaManager registers the app with it).
 * Plain stand-in: no Weibo client is here, registration is kept locally.
 */
package com.sina.weibo.sdk.api.share;

/** The share API that SinaManager registers after each login. */
public interface IWeiboShareAPI {

    /** Registers the app key; true when it is registered. */
    boolean registerApp();
}
