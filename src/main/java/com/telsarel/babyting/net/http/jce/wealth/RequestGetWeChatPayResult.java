/*
 * Queries the wealth servant for a WeChat Pay order's outcome by order id. It reports the result
 * code and balance to the listener and return value, or gives a no-argument notification and an
 * empty array when the response is missing.
 */
package com.telsarel.babyting.net.http.jce.wealth;

import KP.SGetWeChatPayResultReq;
import KP.SGetWeChatPayResultResp;

import com.qq.jce.wup.UniPacket;

public class RequestGetWeChatPayResult extends AbsWealthServentRequest{
	public static final String FUNC_NAME = "getWeChatPayResult";
	
	public RequestGetWeChatPayResult(String orderId) {
		super(FUNC_NAME);
		SGetWeChatPayResultReq req = new SGetWeChatPayResultReq(getSCommWealth(), orderId);
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetWeChatPayResultResp rsp = (SGetWeChatPayResultResp) response.get("rsp");

		if (rsp != null) {

			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp.eResult, rsp.uBal);
			}

			return new Object[] { rsp.eResult, rsp.uBal };
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}
	
	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		// Errors are passed to the inherited handler unchanged.
		return super.onRequestError(errorCode, errorMessage, aRespnoseData);
	}
	
	
}
