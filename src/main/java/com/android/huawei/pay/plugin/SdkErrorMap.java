package com.android.huawei.pay.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The result JSON ({"returnCode": ..., "errMsg": ...}) sent to the pay handler for each result
 * code of PayResultCode.
 */
public final class SdkErrorMap {

	public static final Map<Integer, String> mpErrorMap = new HashMap<Integer, String>();

	static {
		mpErrorMap.put(PayResultCode.HMS_SDK_API_NULL,
				MobileSecurePayHelper.getFailString("huawei pay app is not installed"));
	}

	private SdkErrorMap() {
	}
}
