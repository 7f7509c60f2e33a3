/*
 * Sends "getMobileVipInfo" and forwards the decoded "rsp" object, which may be null, to the
 * listener and back in a one-element array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetMobileVipInfoRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetVipInfo extends AbsStoryMoneyRequest{
	public final static String FUNC_NAME = "getMobileVipInfo";

	public RequestGetVipInfo(){
		super(FUNC_NAME);
		addRequestParam("req", getSComm1());
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetMobileVipInfoRsp rsp = null;
		if(aResponsePacket != null){
			rsp = (SGetMobileVipInfoRsp)aResponsePacket.get("rsp");
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp);
			}
			return new Object[]{rsp};
		}
		// With a null packet the listener is not called, and null is returned, not an empty array.
		return null;
	}
	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMsg, Object remark) {
		return super.onRequestError(aErrorType, aErrorMsg, remark);
	}

}
