/*
 * Reports a finished point task of a given type through "pointTaskFinished". On success it logs a
 * Umeng event chosen by task type and broadcasts the reply's sInfo locally under the "Result"
 * extra. It then sets the "key_new_score" preference and notifies the listener with no arguments.
 * Errors go straight to the base handler.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SPointTaskFinishedReq;
import KP.SPointTaskFinishedRsp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

/**
 * 积分任务完成
 */
public class RequestPointTaskFinished extends AbsStoryMoneyRequest {
	public static final String FUNC_NAME = "pointTaskFinished";

	/**
	 * Kept so onRequestSuccess can pick the event; types other than 0 and 1 log no event.
	 */
	private int mTaskType = 0;
	
	/**
	 * @param ePointTask 任务类型：
	 * 0:分享应用推广 ;
	 * 1: 分享指定的内容(故事或者歌曲等)
	 */
	public RequestPointTaskFinished(int ePointTask) {
		super(FUNC_NAME);
		this.mTaskType  = ePointTask;
		SPointTaskFinishedReq pointTaskFinishedReq= new SPointTaskFinishedReq();
		SComm1 sComm1 = getSComm1();

		pointTaskFinishedReq.sComm = sComm1;
		pointTaskFinishedReq.ePointTask = ePointTask;
		
		
		addRequestParam("req", pointTaskFinishedReq);
	}

	@Override
	public Object[] onRequestError(int errCode, String errMsg,
			Object aRespnoseData) {
		
		return super.onRequestError(errCode, errMsg, aRespnoseData);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		if(mTaskType == 0){
			//分享本APP推广
			UmengReport.onEvent("51012");
		}else if(mTaskType == 1){
			//分享故事或歌曲
			UmengReport.onEvent("51014");
		}
		
		SPointTaskFinishedRsp pointTaskFinishedRsp = (SPointTaskFinishedRsp) aPacket.get("rsp");
		// Stays null when "rsp" is missing, yet the broadcast and the preference write still
		// happen.
		String iResult = null;
		if (pointTaskFinishedRsp != null) {
			iResult = pointTaskFinishedRsp.sInfo;
		}
		Intent intent = new Intent("com.telsarel.babyting.score_task");
		intent.putExtra("Result", iResult);
		LocalBroadcastManager
				.getInstance(BabyTingApplication.APPLICATION)
				.sendBroadcast(intent);
		// Set on every success, whether or not a reply body arrived.
		SharedPreferencesUtil.putBoolean("key_new_score", true);
		
		if(mListenerDispatcher != null){
			mListenerDispatcher.onResponse();
		}
		
		return new Object[0];
	}

}
