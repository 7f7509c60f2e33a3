/*
 * Stand-in for the Weibo share SDK's factory (share/sina/SinaManager). Plain stand-in: the API it
 * makes registers the app key locally and talks to no Weibo client.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

/** Makes the share API for an app key. */
public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return appKey != null && appKey.length() > 0;
            }
        };
    }
}
