package com.android.huawei.pay.plugin;

/**
 * Result codes the pay plugin reports itself, besides those of the pay service.
 */
public final class PayResultCode {

	/**
	 * No pay app serves the request (it is not installed, so its API is missing): the pay ends
	 * failed, as a call the service did not take (30099, see MobileSecurePayHelper.getFailString).
	 */
	public static final int HMS_SDK_API_NULL = 30099;

	private PayResultCode() {
	}
}
