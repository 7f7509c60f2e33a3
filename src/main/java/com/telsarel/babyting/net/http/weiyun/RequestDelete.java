package com.telsarel.babyting.net.http.weiyun;

import org.json.JSONObject;

/**
 * Deletes one of the user's uploaded works on the server. The caller updates the local copies.
 */
public class RequestDelete extends WeiyunHttpRequest {

	private static final int COMMANDID = 509;

	/**
	 * Sends command 509 with the work id under "id"; on ret 0 the raw response goes to the
	 * listener.
	 */
	public RequestDelete(long aUSStoryID) {
		super(COMMANDID);
		addRequestParam("id", aUSStoryID);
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
