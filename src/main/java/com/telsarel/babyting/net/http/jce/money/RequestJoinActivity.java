/*
 * Sends "joinActivity" for an activity ID and hands the response's eType, coupon code, sActiv and
 * eActiv fields to the listener and the returned array, in that order.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetActivitysReq;
import KP.SGoinActivityRsp;

import com.qq.jce.wup.UniPacket;

public class RequestJoinActivity extends AbsStoryMoneyRequest {
	private final static String FUNC_NAME = "joinActivity";

	public RequestJoinActivity(long ID) {
		super(FUNC_NAME);

		// SGetActivitysReq takes the ID first and the getSComm1() value second, the reverse of the
		// other requests in this package.
		SGetActivitysReq req = new SGetActivitysReq(ID, getSComm1());
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMsg, Object remark) {
		return super.onRequestError(aErrorType, aErrorMsg, remark);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGoinActivityRsp rsp = null;
		if (aResponsePacket != null) {
			rsp = (SGoinActivityRsp) aResponsePacket.get("rsp");
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp.eType, rsp.sCouponCode, rsp.sActiv, rsp.eActiv);
			}
			return new Object[] { rsp.eType, rsp.sCouponCode, rsp.sActiv, rsp.eActiv };
		}
		// With a null packet the listener is not called, and null is returned instead of an array.
		return null;
	}
}
