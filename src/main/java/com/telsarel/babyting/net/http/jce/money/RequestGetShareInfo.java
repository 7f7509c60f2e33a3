/*
 * Sends "getShareInfo" with the getSComm1() value as the request and forwards the decoded "rsp"
 * object, possibly null, to the listener.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetShareInfoRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetShareInfo extends AbsStoryMoneyRequest{
	public final static String FUNC_NAME = "getShareInfo";
	
	public RequestGetShareInfo(){
		super(FUNC_NAME);
		addRequestParam("req", getSComm1());
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetShareInfoRsp rsp = (SGetShareInfoRsp)aResponsePacket.get("rsp");
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(rsp);
		}
		// Callers get the data only through the listener; the returned array is always empty.
		return new Object[]{};
	}
	
	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMsg, Object remark) {
		return super.onRequestError(aErrorType, aErrorMsg, remark);
	}
}
