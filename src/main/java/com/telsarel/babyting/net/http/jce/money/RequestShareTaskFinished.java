/*
 * Sends "shareTaskFinished" with the task type in an SShareTaskFinishedReq. It passes the reply's
 * sInfo text to the listener, or null when no "rsp" body came back.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SShareTaskFinishedReq;
import KP.SShareTaskFinishedRsp;

import com.qq.jce.wup.UniPacket;

/**
 * 分享任务完成
 */
public class RequestShareTaskFinished extends AbsStoryMoneyRequest {

	public static final String FUNC_NAME = "shareTaskFinished";
	private int mTaskType = 0;
	
	/**
	 * @param uType
	 *            任务类型
	 */
	public RequestShareTaskFinished(int uType) {
		super(FUNC_NAME);
		mTaskType = uType;
		SShareTaskFinishedReq shareTaskFinishedReq = new SShareTaskFinishedReq(
				getSComm1(), uType);

		addRequestParam("req", shareTaskFinishedReq);
	}

	@Override
	public Object[] onRequestError(int iErrCode, String iErrMag,
			Object aRespnoseData) {
		// The base handler is not called, so errors give the listener nothing and the caller an
		// empty array.
		return new Object[0];
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		SShareTaskFinishedRsp shareTaskFinishedRsp = (SShareTaskFinishedRsp) aPacket.get("rsp");
		String iResult = null;
		if(shareTaskFinishedRsp != null){
			iResult = shareTaskFinishedRsp.sInfo;
		}
		if(mListenerDispatcher != null){
			// The listener always gets exactly one argument, which may be null.
			mListenerDispatcher.onResponse(iResult);
		}
		
		return new Object[0];
	}

}
