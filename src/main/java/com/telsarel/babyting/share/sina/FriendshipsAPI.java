package com.telsarel.babyting.share.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;

/**
 * Weibo open API: the signed-in user's follows.
 */
public class FriendshipsAPI extends AbsOpenAPI {

	private static final String URL_CREATE = API_SERVER + "/2/friendships/create.json";

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * Follows the user with this uid; screenName is that user's name.
	 */
	public void create(Context context, long uid, String screenName, RequestListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("screen_name", screenName);
		requestAsync(context, URL_CREATE, params, listener);
	}
}
