package com.telsarel.babyting.net.http.weiyun;

import org.json.JSONObject;

/**
 * Deletes one photo of the user's photo wall; the caller reloads the list afterwards.
 */
public class RequestUserPhotoDelete extends WeiyunHttpRequest {

	private static final int COMMANDID = 528;

	/**
	 * Sends command 528 with the photo id under "id"; on ret 0 the raw response goes to the
	 * listener.
	 */
	public RequestUserPhotoDelete(int aPhotoID) {
		super(COMMANDID);
		addRequestParam("id", aPhotoID);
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
