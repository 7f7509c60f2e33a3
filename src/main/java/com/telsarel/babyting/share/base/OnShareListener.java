package com.telsarel.babyting.share.base;

/**
 * Outcome of a share to WeChat, QQ, Qzone, Weibo or SMS.
 */
public interface OnShareListener {

	public void onShareSuccess();

	/**
	 * msg is the reason from the share target, and may be empty.
	 */
	public void onShareFailed(String msg);

	public void onShareCancel();
}
