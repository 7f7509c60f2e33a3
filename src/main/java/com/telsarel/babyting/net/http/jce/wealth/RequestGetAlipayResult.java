/*
 * Queries the wealth servant for an Alipay order's outcome by order id, and reports the result
 * code and bean balance to the listener and in the returned array.
 */
package com.telsarel.babyting.net.http.jce.wealth;

import KP.SGetAliPayResultReq;
import KP.SGetAliPayResultResp;

import com.qq.jce.wup.UniPacket;

public class RequestGetAlipayResult extends AbsWealthServentRequest{
	public static final String FUNC_NAME = "getAliPayResult";
	
	public RequestGetAlipayResult(String orderId) {
		super(FUNC_NAME);
		SGetAliPayResultReq req = new SGetAliPayResultReq(getSCommWealth(), orderId);
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetAliPayResultResp rsp = (SGetAliPayResultResp) response.get("rsp");

		if (rsp != null) {
			// Despite the str prefix this holds the int result code, boxed to Integer in the
			// returned array; the balance is boxed to Long.
			int strResult = rsp.eResult;
			long bean = rsp.uBal; //购买的宝贝豆
			
			
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(strResult, bean);
			}

			return new Object[] {strResult, bean};
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}
}
