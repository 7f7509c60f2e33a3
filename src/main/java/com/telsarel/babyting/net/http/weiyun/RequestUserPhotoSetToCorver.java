/*
 * Sends command 526 with the given photo id as "id" and forwards the whole answer JSON, or the
 * error, to the registered listener; when no listener is set both are dropped.
 */
package com.telsarel.babyting.net.http.weiyun;

import org.json.JSONObject;

public class RequestUserPhotoSetToCorver extends WeiyunHttpRequest {

	private static final int COMMANDID = 526;
	
	public RequestUserPhotoSetToCorver(int aPohtoID) {
		super(COMMANDID);
		addRequestParam("id", aPohtoID);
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
