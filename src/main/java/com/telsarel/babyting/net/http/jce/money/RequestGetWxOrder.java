/*
 * Requests "WeXinGetOrder" for a product id and count and copies the payment fields of the "rsp"
 * entry into a WxPayInfo. That object goes to the listener and back in a one-element array.
 * Without "rsp", the listener is called with no arguments and an empty array is returned.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetWxOrderReq;
import KP.SGetWxOrderRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetWxOrder extends AbsStoryMoneyRequest {

	public final static String FUNC_NAME = "WeXinGetOrder";

	public RequestGetWxOrder(String productid, long count) {
		super(FUNC_NAME);

		SGetWxOrderReq req = new SGetWxOrderReq(getSComm1(), productid, count, "3");

		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetWxOrderRsp rsp = (SGetWxOrderRsp) aResponsePacket.get("rsp");
		if (rsp != null) {
			// Each field is copied as is, with no checks or conversions, so any null from the
			// response stays null here.
			WxPayInfo payInfo = new WxPayInfo();
			payInfo.appId = rsp.appid;
			payInfo.partnerId = rsp.partnerid;
			payInfo.prepayId = rsp.prepayid;
			payInfo.packagewx = rsp.packagewx;
			payInfo.noncestr = rsp.noncestr;
			payInfo.timestamp = rsp.timestamp;
			payInfo.sign = rsp.sign;
			payInfo.orderInfo = rsp.orderinfo;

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

	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMsg, Object remark) {
		return super.onRequestError(aErrorType, aErrorMsg, remark);
	}

	/**
	 * WxPayInfo is a non-static inner class, so each instance holds a reference to its enclosing
	 * request. Code outside this class cannot create one without such an instance.
	 */
	public class WxPayInfo {
		public String appId;
		public String noncestr;
		public String orderInfo;
		public String packagewx;
		public String partnerId;
		public String prepayId;
		public String sign;
		public String timestamp;
	}
}
