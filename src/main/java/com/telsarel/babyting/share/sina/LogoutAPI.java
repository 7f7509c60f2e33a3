package com.telsarel.babyting.share.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;

/**
 * Weibo open API: ends the authorization of an access token on the server.
 */
public class LogoutAPI extends AbsOpenAPI {

	private static final String URL_REVOKE = API_SERVER + "/oauth2/revokeoauth2";

	public LogoutAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void logout(Context context, RequestListener listener) {
		requestAsync(context, URL_REVOKE, new HashMap<String, String>(), listener);
	}
}
