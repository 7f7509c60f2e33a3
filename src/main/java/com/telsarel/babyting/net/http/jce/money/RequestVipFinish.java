/*
 * Sends "MobileVipFinishPerDay" with the common SComm1 header itself as the "req" parameter. A
 * non-null packet's "rsp" body goes to the listener and back in a one-element array. A null packet
 * defers to the base success handler.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SMobileVipFinishRsp;

import com.qq.jce.wup.UniPacket;

/**
 * 每天完成任务，获取vip
 */
public class RequestVipFinish extends AbsStoryMoneyRequest {

	public static final String FUNC_NAME = "MobileVipFinishPerDay";
	
	/**
	 * 每天完成任务，获取vip
	 */
	public RequestVipFinish() {
		super(FUNC_NAME);

		// The header is the whole request; no other field is sent.
		addRequestParam("req", getSComm1());
	}

	@Override
	public Object[] onRequestError(int errCode, String errMsg,
			Object aRespnoseData) {
		
		return super.onRequestError(errCode, errMsg, aRespnoseData);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		if(aPacket != null){
			SMobileVipFinishRsp sMobileVipFinishRsp = (SMobileVipFinishRsp) aPacket.get("rsp");
			if(mListenerDispatcher != null){
				mListenerDispatcher.onResponse(sMobileVipFinishRsp);
			}
			return new Object[]{sMobileVipFinishRsp};
		}else{
			return super.onRequestSuccess(aPacket);
		}
	}

}
