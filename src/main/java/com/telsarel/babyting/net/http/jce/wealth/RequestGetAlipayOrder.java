/*
 * Asks the wealth servant to create an Alipay order for a user and count, then passes the order
 * id, signature and URL, in that order, to the listener and the return value. A missing response
 * notifies the listener with no arguments and returns an empty array.
 */
package com.telsarel.babyting.net.http.jce.wealth;

import KP.SGetAliPayOrderReq;
import KP.SGetAliPayOrderResp;

import com.qq.jce.wup.UniPacket;

public class RequestGetAlipayOrder extends AbsWealthServentRequest {
	public static final String FUNC_NAME = "getAliPayOrder";
	
	public RequestGetAlipayOrder(long uID, long count) {
		super(FUNC_NAME);
		SGetAliPayOrderReq req = new SGetAliPayOrderReq(getSCommWealth(), uID, count);
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetAliPayOrderResp rsp = (SGetAliPayOrderResp) response.get("rsp");

		if (rsp != null) {
			String strOrderInfo = rsp.sOrderID;
			String url = rsp.sUrl;
			String sign = rsp.sSign;
			
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(strOrderInfo, sign, url);
			}

			return new Object[] {strOrderInfo, sign, url};
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}
}
