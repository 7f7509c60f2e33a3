package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's session token: the open id and access token of the signed-in
 * account and when it expires (Tencent.getQQToken, handed to com.tencent.connect.UserInfo).
 */
public class QQToken {

	private String mOpenId;
	private String mAccessToken;
	private long mExpiresAt;

	QQToken() {
	}

	public String getOpenId() {
		return mOpenId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public boolean isSessionValid() {
		return mOpenId != null && mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
	}

	void setOpenId(String openId) {
		mOpenId = openId;
	}

	void setAccessToken(String accessToken, long expiresAt) {
		mAccessToken = accessToken;
		mExpiresAt = expiresAt;
	}
}
