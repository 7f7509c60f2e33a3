package com.telsarel.babyting.net.http.weiyun;

import org.json.JSONObject;

/**
 * Praises a work. The caller counts the praise locally; the server answers ret 40 when the user
 * has praised it already.
 */
public class RequestPraise extends WeiyunHttpRequest {

	private static final int COMMANDID = 512;

	/**
	 * Sends command 512 with the work id under "id" and the game under "gameid" (0: none).
	 */
	public RequestPraise(long aUSStoryID, int aGameID) {
		super(COMMANDID);
		addRequestParam("id", aUSStoryID);
		addRequestParam("gameid", aGameID);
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
