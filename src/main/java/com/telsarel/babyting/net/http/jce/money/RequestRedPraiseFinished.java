/*
 * Sends "IndexRedPraiseFinished" with the common header and the given ID. On success the "rsp"
 * body, which may be null, goes to the listener and back in a one-element array. Errors use the
 * base handler unchanged.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SIndexRedPraiseFinishedReq;
import KP.SIndexRedPraiseFinishedRsp;

import com.qq.jce.wup.UniPacket;

/**
 * 点赞结束，发放小红包
 */
public class RequestRedPraiseFinished extends AbsStoryMoneyRequest {

	public static final String FUNC_NAME = "IndexRedPraiseFinished";

	public RequestRedPraiseFinished(long uId) {
		super(FUNC_NAME);
		SComm1 sComm1 = getSComm1();
		
		SIndexRedPraiseFinishedReq sIndexRedPraiseFinishedReq = new SIndexRedPraiseFinishedReq(sComm1,uId);
		
		addRequestParam("req", sIndexRedPraiseFinishedReq);
	}

	@Override
	public Object[] onRequestError(int errCode, String errMsg,
			Object aRespnoseData) {
		
		return super.onRequestError(errCode, errMsg, aRespnoseData);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		if(aPacket != null){
			SIndexRedPraiseFinishedRsp sIndexRedPraiseFinishedRsp = (SIndexRedPraiseFinishedRsp) aPacket.get("rsp");
			if(mListenerDispatcher != null){
				mListenerDispatcher.onResponse(sIndexRedPraiseFinishedRsp);
			}
			return new Object[]{sIndexRedPraiseFinishedRsp};
		}
		// A null packet returns null, not an empty array, and the listener is not called.
		return null;
	}

}
