package com.android.huawei.pay.plugin;

/**
 * Names shared with the Huawei pay app.
 */
public final class PayConstants {

	/** Package of Huawei Mobile Services, which shows the pay screens the pay service asks for. */
	public static final String HUAWEI_MOBILE_SERVICE_PACKAGE = "com.huawei.hwid";

	/** Action of the screen that takes a pay result from the pay service. */
	public static final String ACTION_PAY_CALLBACK = "com.android.huawei.pay.plugin.ACTION_PAY_CALLBACK";

	/** Extra holding that result's JSON. */
	public static final String KEY_PAY_RESULT = "pay_result";

	private PayConstants() {
	}
}
