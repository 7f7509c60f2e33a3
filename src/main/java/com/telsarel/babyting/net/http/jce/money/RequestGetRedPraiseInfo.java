/*
 * Sends "getIndexRedPraiseInfo" for the given uId and passes the decoded "rsp" object, which may
 * be null, straight to the listener and in a one-element array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetIndexRedPraiseReq;
import KP.SGetIndexRedPraiseRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetRedPraiseInfo extends AbsStoryMoneyRequest{
	public final static String FUNC_NAME = "getIndexRedPraiseInfo";

	public RequestGetRedPraiseInfo(long uId){
		super(FUNC_NAME);
		SGetIndexRedPraiseReq markup = new SGetIndexRedPraiseReq(getSComm1(),uId);
		addRequestParam("req", markup);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetIndexRedPraiseRsp rsp = null;
		if(aResponsePacket != null){
			rsp = (SGetIndexRedPraiseRsp) aResponsePacket.get("rsp");
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp);
			}
			return new Object[]{rsp};
		}
		// With a null packet the listener is not called, and null is returned rather than an empty
		// array.
		return null;
	}
	/**
	 * This override only delegates to the superclass.
	 */
	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMsg, Object remark) {
		return super.onRequestError(aErrorType, aErrorMsg, remark);
	}
}
