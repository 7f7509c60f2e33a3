package com.telsarel.babyting.share;

import java.util.Map;

/**
 * The result map of an Alipay payment: "resultStatus" ("9000" paid, "6001" cancelled by the user,
 * other codes failed or pending), "result" (the signed data to check on the server) and "memo"
 * (text to show). A missing map or key reads as null.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
