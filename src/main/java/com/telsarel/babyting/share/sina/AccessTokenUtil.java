/*
 * Saves a Weibo OAuth2 access token through SharedPreferencesUtil as three separate keys (uid,
 * token string, expiry time) and rebuilds it from them. Saving, reading and clearing all use the
 * same three keys, so a partly saved set reads back as no token at all.
 */
package com.telsarel.babyting.share.sina;

import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenUtil {

	/**
	 * These three key names must match across write, read and clear; renaming one makes tokens
	 * saved earlier unreadable.
	 */
	private static final String KEY_UID = "sina_uid";
	private static final String KEY_ACCESS_TOKEN = "sina_access_token";
	private static final String KEY_EXPIRES_IN = "sina_expires_in";

	/**
	 * 保存 AccessToken
	 */
	public static void writeAccessToken(Oauth2AccessToken token) {
		// A null token is ignored, so any values saved earlier stay in place.
		if (null == token)
			return;

		SharedPreferencesUtil.putString(KEY_UID, token.getUid());
		SharedPreferencesUtil.putString(KEY_ACCESS_TOKEN, token.getToken());
		SharedPreferencesUtil.putLong(KEY_EXPIRES_IN, token.getExpiresTime());

	}

	/**
	 * 读取 AccessToken，未保存时返回 null
	 */
	public static Oauth2AccessToken readAccessToken(){
		Oauth2AccessToken token = null;
		// All three keys must be present; if any one is missing the method returns null rather
		// than a token with defaulted fields.
		if (SharedPreferencesUtil.contains(KEY_UID) && SharedPreferencesUtil.contains(KEY_ACCESS_TOKEN)
				&& SharedPreferencesUtil.contains(KEY_EXPIRES_IN)) {
			token = new Oauth2AccessToken();
			token.setUid(SharedPreferencesUtil.getString(KEY_UID, ""));
			token.setToken(SharedPreferencesUtil.getString(KEY_ACCESS_TOKEN, ""));
			token.setExpiresTime(SharedPreferencesUtil.getLong(KEY_EXPIRES_IN, 0));
		}
		return token;
	}
	
	/**
	 * 清除 AccessToken
	 */
	public static void clear(){
		SharedPreferencesUtil.remove(KEY_UID);
		SharedPreferencesUtil.remove(KEY_ACCESS_TOKEN);
		SharedPreferencesUtil.remove(KEY_EXPIRES_IN);
	}
}
