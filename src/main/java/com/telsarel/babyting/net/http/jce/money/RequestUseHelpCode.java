/*
 * Sends "useHelpCode" with the common header and the help code string. A non-null packet forwards
 * its "rsp" body, which may be null, to the listener and returns it in a one-element array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SUseHelpCodeReq;
import KP.SUseHelpCodeRsp;

import com.qq.jce.wup.UniPacket;

/**
 * 使用助力码
 */
public class RequestUseHelpCode extends AbsStoryMoneyRequest {

	private static final String FUNC_NAME = "useHelpCode";

	public RequestUseHelpCode(String helpCode) {
		super(FUNC_NAME);
		SComm1 sComm1 = getSComm1();
		SUseHelpCodeReq sUseHelpCodeReq = new SUseHelpCodeReq(sComm1, helpCode);

		addRequestParam("req", sUseHelpCodeReq);
	}

	@Override
	public Object[] onRequestError(int errCode, String errMsg,
			Object aRespnoseData) {
		return super.onRequestError(errCode, errMsg, aRespnoseData);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		if(aPacket != null){
			SUseHelpCodeRsp sUseHelpCodeRsp = (SUseHelpCodeRsp) aPacket.get("rsp");
			if(mListenerDispatcher != null){
				mListenerDispatcher.onResponse(sUseHelpCodeRsp);
			}
			return new Object[]{sUseHelpCodeRsp};
		}
		// A null packet returns null without calling the listener.
		return null;
	}

}
