/*
 * Asks the money servant about each id in the given list and passes the raw response to the
 * listener without storing anything. Success returns an empty array, so callers get data only
 * through the listener.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SIsMyCargosReq;
import KP.SIsMyCargosRsp;

import com.telsarel.babyting.net.http.jce.money.AbsStoryMoneyRequest;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestIsMyCargo extends AbsStoryMoneyRequest {
	public static final String FUNC_NAME = "isMyCargos";
	
	public RequestIsMyCargo(ArrayList<Long> aUidList){
		super(FUNC_NAME);
		SIsMyCargosReq iReq = new SIsMyCargosReq(getSComm1(), aUidList);
		super.addRequestParam("req", iReq);
	}
	
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		// The response is read under the key "rsp", not "resp". It is forwarded even if it is
		// null.
		SIsMyCargosRsp iRsp = (SIsMyCargosRsp) aRespnoseData.get("rsp");
		if(mListenerDispatcher != null){
			mListenerDispatcher.onResponse(iRsp);
		}
		return new Object[] {};
	}
	public Object[] onRequestError(int aErrorCode, String aErrorMessage,
			Object aRespnoseData) {
		return super.onRequestError(aErrorCode, aErrorMessage, aRespnoseData);
	}
}
