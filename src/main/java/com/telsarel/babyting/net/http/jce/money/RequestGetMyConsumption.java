/*
 * Requests one page of the user's consumption records through "getMyConsumption", sending the
 * stamp as the first SPage field with a page size of 20. The consumption list goes to the listener
 * and the whole reply is returned. A null packet or reply returns null rather than an empty array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetMyConsumReq;
import KP.SGetMyConsumRsp;
import KP.SPage;

import com.qq.jce.wup.UniPacket;

public class RequestGetMyConsumption extends AbsStoryMoneyRequest {
	private static final String FUN_NAME = "getMyConsumption";
	private final int PAGE_SIZE = 20;

	public RequestGetMyConsumption(long stamp) {
		super(FUN_NAME);
		SGetMyConsumReq rep = new SGetMyConsumReq(getSComm1(), new SPage(stamp,
				0, PAGE_SIZE, false));
		addRequestParam("req", rep);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		if (aResponse != null) {
			SGetMyConsumRsp iRsp = (SGetMyConsumRsp) aResponse.get("rsp");
			if (iRsp != null) {
				if (mListenerDispatcher != null) {
					mListenerDispatcher
							.onResponse(iRsp.getVConsums());
				}
				return new Object[] { iRsp };
			}
		}
		return null;
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		return super.onRequestError(errorCode, errorMessage, aRespnoseData);
	}

}
