package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's user profile call (RequestLogin reads nickname, figureurl_qq_2 and
 * gender for a first sign-in). It answers with the profile of the local test account that
 * com.tencent.tauth.Tencent signs in, at once on the caller's thread (RequestLogin waits on a
 * latch for it), or with an error when no account is signed in.
 */
public class UserInfo {

	/** Avatar of the local test account: a placeholder host that the backend stand-in serves. */
	public static final String TEST_FIGURE_URL = "http://qlogo.example/qq/local-test-user/100";

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (mToken == null || !mToken.isSessionValid()) {
			listener.onError(new UiError(-1, "not signed in", null));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("nickname", "QQ test user");
			json.put("gender", "男");
			json.put("figureurl_qq_2", TEST_FIGURE_URL);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(json);
	}
}
