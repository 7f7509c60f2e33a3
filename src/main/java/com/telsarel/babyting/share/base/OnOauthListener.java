package com.telsarel.babyting.share.base;

/**
 * Outcome of a sign-in (OAuth authorization) with QQ or Weibo. On success the manager that
 * signed in holds the new token.
 */
public interface OnOauthListener {

	public void onOauthSuccess();

	/**
	 * msg is the reason given by the SDK, and may be null.
	 */
	public void onOauthFailed(String msg);

	public void onOauthCancel();
}
