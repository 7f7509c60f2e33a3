package com.telsarel.babyting.net.http.jce.sms;

import KP.SSendCodeReq;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

/**
 * Asks the SMS servant to text a verification code to a mobile number. Spaces in the number are
 * dropped, as the caller's format check does.
 */
public class RequestSendCode extends JceHttpRequest {
	public static final String SERVANT_NAME = "sms";
	public static final String FUNC_NAME = "sendCode";

	public RequestSendCode(String mobile) {
		super((SERVANT_NAME + FUNC_NAME).hashCode(), SERVANT_NAME, FUNC_NAME);
		SSendCodeReq req = new SSendCodeReq();
		req.sMobile = mobile.replaceAll(" ", "");
		addRequestParam("req", req);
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
