/*
 * Requests the big-shots list with only the common header and passes the server's list unchanged
 * to the listener and as the single returned element; when the response holds no rsp object the
 * result is an empty list.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SBigShots;
import KP.SBigShotsResp;
import KP.SComm;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetBigShots extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getBigShots";
	
	public RequestGetBigShots() {
		super(FUNC_NAME);
		
		SComm iSComm = getSComm();
		addRequestParam("req", iSComm);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SBigShotsResp iResp = (SBigShotsResp)response.get("rsp"); 
		
		ArrayList< SBigShots > iResultList = new ArrayList< SBigShots >();
		if(iResp != null) {
			iResultList = iResp.getVBigShots();
		}
		
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(iResultList);
		
		return new Object[]{
			iResultList
		};
	}
	
	
}
