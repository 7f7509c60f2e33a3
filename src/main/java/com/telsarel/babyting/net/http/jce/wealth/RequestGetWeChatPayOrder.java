/*
 * Requests a WeChat Pay order from the wealth servant for a user and count, then copies the prepay
 * fields of the response into a WxPayInfo. That object goes to the listener and is returned as the
 * only element. A missing response gives a no-argument notification and an empty array.
 */
package com.telsarel.babyting.net.http.jce.wealth;

import KP.SGetWeChatPayOrderReq;
import KP.SGetWeChatPayOrderResp;

import com.qq.jce.wup.UniPacket;

public class RequestGetWeChatPayOrder extends AbsWealthServentRequest{
	public static final String FUNC_NAME = "getWeChatPayOrder";
	
	public RequestGetWeChatPayOrder(long uID, long count) {
		super(FUNC_NAME);
		SGetWeChatPayOrderReq req = new SGetWeChatPayOrderReq(getSCommWealth(), uID, count);
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetWeChatPayOrderResp rsp = (SGetWeChatPayOrderResp) response.get("rsp");
		if (rsp != null) {
			WxPayInfo payInfo = new WxPayInfo();
			payInfo.appId = rsp.sAppID;
			payInfo.partnerId = rsp.sPartnerID;
			payInfo.prepayId = rsp.sPrepayID;
			payInfo.packagewx = rsp.sPackageWx;
			payInfo.noncestr = rsp.sNonceStr;
			payInfo.timestamp = rsp.sTimeStamp;
			payInfo.sign = rsp.sSign;
			payInfo.orderInfo = rsp.sOrderID;
			
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(payInfo);
			}

			return new Object[] { payInfo };
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}
	
	/**
	 * This is an inner, non-static class, so each instance is tied to an enclosing request, and
	 * outside code needs a request instance to create one.
	 */
	public class WxPayInfo{
		public String appId;
		public String partnerId;
		public String prepayId;
		public String packagewx;
		public String noncestr;
		public String timestamp;
		public String sign;
		public String orderInfo;
	}
}
