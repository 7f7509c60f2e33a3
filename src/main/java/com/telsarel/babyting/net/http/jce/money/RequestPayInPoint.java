/*
 * Sends the "payInPoint" request for one cargo ID and reports the start and end times from the
 * reply. When both a reply and a listener exist, the times go to the listener and null is
 * returned. Otherwise the listener, if any, is called with no arguments and an empty array is
 * returned.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SPayInPointReq;
import KP.SPayInPointRsp;

import com.qq.jce.wup.UniPacket;

/**
 * 预约支付
 */
public class RequestPayInPoint extends AbsStoryMoneyRequest {

	public static final String FUNC_NAME = "payInPoint";

	/**
	 * @param lCargoID 确认支付费用项目的ID
	 */
	public RequestPayInPoint(long lCargoID) {
		super(FUNC_NAME);

		SComm1 sComm1 = getSComm1();
		SPayInPointReq sPayInPointReq = new SPayInPointReq(sComm1, lCargoID);

		addRequestParam("req", sPayInPointReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		if(aPacket != null){
			SPayInPointRsp sPayInPointRsp = (SPayInPointRsp) aPacket.get("rsp");
			if(sPayInPointRsp != null && mListenerDispatcher != null){
				mListenerDispatcher.onResponse(sPayInPointRsp.uStartTime, sPayInPointRsp.uEndTime);
				// This path returns null, not an empty array, so callers must handle both.
				return null;
			}
		}
		if(mListenerDispatcher != null){
			mListenerDispatcher.onResponse();
		}
		return new Object[0];
	}
}
