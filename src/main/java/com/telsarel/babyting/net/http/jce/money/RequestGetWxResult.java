/*
 * Queries "WeXinGetResult" for an order id and reports the result string and lCount to the
 * listener. When "rsp" is absent, the listener is called with no arguments instead.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetWxQueryReq;
import KP.SGetWxQueryRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetWxResult extends AbsStoryMoneyRequest {
	public final static String FUNC_NAME = "WeXinGetResult";

	public RequestGetWxResult(String orderId) {
		super(FUNC_NAME);

		SGetWxQueryReq req = new SGetWxQueryReq(getSComm1(), orderId);

		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetWxQueryRsp rsp = (SGetWxQueryRsp) aResponsePacket.get("rsp");
		if (rsp != null) {
			String strResult = rsp.result;
			long returnCount = rsp.lCount;

			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(strResult, returnCount);
			}
			// The count is boxed to Long here, and the array order matches the listener call:
			// result, then count.
			return new Object[] { strResult, returnCount };
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}

	/**
	 * This override only delegates to the superclass.
	 */
	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMsg, Object remark) {
		return super.onRequestError(aErrorType, aErrorMsg, remark);
	}
}
