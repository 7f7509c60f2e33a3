package com.android.huawei.pay.plugin;

/**
 * Request codes of the Huawei pay plugin.
 */
public final class HWPay {

	/**
	 * Request code of the pay-result screen. It differs from the codes com.pf.sdk.PFHuaweiSDK
	 * uses (1000-1005, 4001), since activity results are told apart by request code alone.
	 */
	public static final int HWPAY_REQUEST_CODE = 4002;

	private HWPay() {
	}
}
