/*
 * Reports a completed share for a cargo. On success it passes the raw packet to the listener and
 * marks the story with the kept sub id as paid in the local table. Error code 13 gets the same
 * local mark after the base class reports the error. Both paths return null.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SCompleteShareReq;

import com.telsarel.babyting.database.sql.StorySql;
import com.qq.jce.wup.UniPacket;

/**
 * 分享成功回调
 */
public class RequestCompleteShare extends AbsStoryMoneyRequest {
	public static final String FUNC_NAME = "completeShare";

	/**
	 * The request only carries the cargo id; this sub id is kept for the local pay update.
	 */
	private long mCargoSubId = 0;

	public RequestCompleteShare(long iCargoId, long iCargoSubId) {
		super(FUNC_NAME);

		mCargoSubId = iCargoSubId;

		SCompleteShareReq iReq = new SCompleteShareReq(getSComm1(), iCargoId);

		addRequestParam("req", iReq);

	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		super.onRequestError(errorCode, errorMessage, aRespnoseData);
		// The base class has already told the listener of the error before this local update.
		if (errorCode == 13) {
			StorySql.getInstance().setStoryPaySuccess(mCargoSubId, 1);
		}
		return null;
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(aRespnoseData);
		}

		StorySql.getInstance().setStoryPaySuccess(mCargoSubId, 1);
		return null;
	}

}
