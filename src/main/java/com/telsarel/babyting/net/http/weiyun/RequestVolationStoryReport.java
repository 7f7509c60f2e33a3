/*
 * Sends command 525 with the long story id as "id" and forwards the whole answer JSON, or the
 * error, to the registered listener; when no listener is set both are dropped.
 */
package com.telsarel.babyting.net.http.weiyun;

import org.json.JSONObject;

public class RequestVolationStoryReport extends WeiyunHttpRequest {

	private static final int COMMANDID = 525;

	public RequestVolationStoryReport(long aUserStoryID) {
		super(COMMANDID);
		addRequestParam("id", aUserStoryID);
	}

	@Override
	public void onSuccess(JSONObject response) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponse(response);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
