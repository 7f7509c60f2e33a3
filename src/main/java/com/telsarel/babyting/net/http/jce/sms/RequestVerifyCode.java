/*
 * Sends the mobile number, with its spaces removed, and the code to the SMS servant. Success
 * passes no data on, while errors are forwarded with their code, message and data.
 */
package com.telsarel.babyting.net.http.jce.sms;

import KP.SVerifyCodeReq;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

/**
 * Checks a texted verification code against the mobile number it was sent to; success means the
 * code matched.
 */
public class RequestVerifyCode extends JceHttpRequest {
	public static final String SERVANT_NAME = "sms";
	public static final String FUNC_NAME = "verifyCode";

	public RequestVerifyCode(String mobile, String code) {
		// The request id is the string hash of servant plus function name, so every verify request
		// shares one id.
		super((SERVANT_NAME + FUNC_NAME).hashCode(), SERVANT_NAME, FUNC_NAME);
		addRequestParam("req", new SVerifyCodeReq(mobile.replaceAll(" ", ""), code));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}
		return new Object[0];
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
		return new Object[0];
	}
}
