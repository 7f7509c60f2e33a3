/*
 * Fetches one activity by id. The listener receives the activity with its join flag, join count
 * and coupon count; only the activity is returned.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SActivitys;
import KP.SGetActivitysReq;
import KP.SGetActivitysRsp;

import com.qq.jce.wup.UniPacket;

/**
 * 获取活动信息
 */
public class RequestGetActivitys extends AbsStoryMoneyRequest {
	// 方法名
	private static final String FUNC_NAME = "getActivitys";

	public RequestGetActivitys(long iActivityId) {
		super(FUNC_NAME);
		SGetActivitysReq req = new SGetActivitysReq(iActivityId, getSComm1());
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		// Adds nothing to the base class, which maps the code to a message and returns an empty
		// array.
		return super.onRequestError(errorCode, errorMessage, aRespnoseData);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		// Neither the packet nor the response struct is null-checked here.
		SGetActivitysRsp iRsp = (SGetActivitysRsp) aRespnoseData.get("rsp");

		SActivitys activity = iRsp.sActivity;
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(activity, iRsp.isJoinActiv,
					iRsp.uJoinNum, iRsp.uCouponNum);
		}
		return new Object[] { activity };
	}

}
