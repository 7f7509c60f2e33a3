/*
 * Sends command 527 with the long user id as "user" and forwards the whole answer JSON, or the
 * error, to the registered listener; when no listener is set both are dropped.
 */
package com.telsarel.babyting.net.http.weiyun;

import org.json.JSONObject;

public class RequestVolationUserPhotoWallReport extends WeiyunHttpRequest {
	
	private static final int COMMANDID = 527;

	public RequestVolationUserPhotoWallReport(long aUserID) {
		super(COMMANDID);
		addRequestParam("user", aUserID);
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
