/*
 * Queries the wealth servant for a Huawei order's outcome by order id. With a response, the int
 * result code and long bean balance go to the listener and into the returned array; otherwise the
 * listener is notified with no arguments and an empty array is returned.
 */
package com.telsarel.babyting.net.http.jce.wealth;

import KP.SGetHuaWeiPayResultReq;
import KP.SGetHuaWeiPayResultResp;

import com.qq.jce.wup.UniPacket;

public class RequestGetHuaweiResult extends AbsWealthServentRequest{
	public static final String FUNC_NAME = "getHuaWeiPayResult";
	
	public RequestGetHuaweiResult(String orderId) {
		super(FUNC_NAME);
		SGetHuaWeiPayResultReq req = new SGetHuaWeiPayResultReq(getSCommWealth(), orderId);
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetHuaWeiPayResultResp rsp = (SGetHuaWeiPayResultResp) response.get("rsp");

		if (rsp != null) {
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
