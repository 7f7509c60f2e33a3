package com.tencent.android.tpush;

/** Stand-in for the XG push SDK's registration report; XGMessageReceiver logs it as text. */
public class XGPushRegisterResult {

	private final String mToken;

	public XGPushRegisterResult(String token) {
		mToken = token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult[token=" + mToken + "]";
	}
}
