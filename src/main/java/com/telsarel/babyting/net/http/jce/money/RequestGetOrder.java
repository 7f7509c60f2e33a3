/*
 * Builds a "getorder" call whose request carries the product id and count, then reads order info,
 * sign and URL from the "rsp" entry. The listener gets those three strings when "rsp" is present,
 * and is called with no arguments otherwise.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetOrderReq;
import KP.SGetOrderRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetOrder extends AbsStoryMoneyRequest {
	public final static String FUNC_NAME = "getorder";

	public RequestGetOrder(String productid, long count) {
		super(FUNC_NAME);

		SGetOrderReq req = new SGetOrderReq(getSComm1(), productid, count, 2L, "4");

		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetOrderRsp rsp = (SGetOrderRsp) aResponsePacket.get("rsp");
		if (rsp != null) {
			String strOrderInfo = rsp.orderinfo;
			String url = rsp.url;
			String sign = rsp.sign;

			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(strOrderInfo, sign, url);
			}
			// The returned array keeps the listener's argument order: order info, sign, URL.
			return new Object[] { strOrderInfo, sign, url };
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}
}
