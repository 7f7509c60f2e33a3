package com.telsarel.babyting.share.base;

/**
 * Outcome of a payment through one of the pay SDKs (Alipay, WeChat, Huawei, Midas) or the pay
 * dialogs built on them.
 */
public interface OnPayListener {

	/** The payment went through, and the server confirmed it where the flow asks the server. */
	public void onPaySuccess();

	/**
	 * The payment failed; msg is the text to show or log, and may be empty.
	 */
	public void onPayFailed(String msg);

	/** The user left the payment before paying. */
	public void onPayCancel();
}
