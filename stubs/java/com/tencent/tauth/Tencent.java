package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's entry point (TencentManager, RequestLogin, PartnershipActivity,
 * KPAbstractActivity). There is no QQ here: sign-in completes at once for a local test account (a
 * made-up open id and token, so the app's own login runs on to its backend), a share to QQ or
 * Qzone is reported as sent, a chat with a QQ number cannot be opened, and no open-API request is
 * sent. Answers come on the main thread, after the call returns, as from the real QQ screens.
 */
public class Tencent {

	/** Open id of the local test account. */
	public static final String TEST_OPEN_ID = "LOCALTESTQQOPENID0000000000000001";
	/** Access token of the local test account. */
	public static final String TEST_ACCESS_TOKEN = "LOCALTESTQQACCESSTOKEN00000000001";
	/** Lifetime of a sign-in, in seconds. */
	private static final long TEST_EXPIRES_IN = 90L * 24 * 60 * 60;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final QQToken mToken = new QQToken();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Results come straight to login's listener here, so there is never one to hand on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		return false;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	/** expiresIn: the token's lifetime in seconds, from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
	}

	/** Signs the local test account in and answers with its open id and token. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		setOpenId(TEST_OPEN_ID);
		setAccessToken(TEST_ACCESS_TOKEN, String.valueOf(TEST_EXPIRES_IN));
		final JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("openid", TEST_OPEN_ID);
			json.put("access_token", TEST_ACCESS_TOKEN);
			json.put("expires_in", TEST_EXPIRES_IN);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		MAIN.post(() -> listener.onComplete(json));
		return 0;
	}

	public void logout(Context context) {
		mToken.setOpenId(null);
		mToken.setAccessToken(null, 0);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		reportShared(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		reportShared(listener);
	}

	/** There is no QQ to chat in: answers -1 (not opened). */
	public int startWPAConversation(Activity activity, String uin, String message) {
		return -1;
	}

	/** The open API can't be reached from here: nothing is sent and the listener is not called. */
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
	}

	private static void reportShared(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		final JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		MAIN.post(() -> listener.onComplete(json));
	}
}
