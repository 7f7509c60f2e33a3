package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import org.json.JSONObject;

/**
 * Fetches one work with its author and stores both, so the pages read the fresh counts from the
 * database.
 */
public class RequestUSStoryInfo extends WeiyunHttpRequest {

	private static final int COMMANDID = 511;

	/**
	 * Sends command 511 with the work id under "id" and the game under "gameid" (-1: any). The
	 * reply carries the work, with its "user", as response.item.
	 */
	public RequestUSStoryInfo(long aUSStoryID, int aGameID) {
		super(COMMANDID);
		addRequestParam("id", aUSStoryID);
		addRequestParam("gameid", aGameID);
	}

	/**
	 * The listener gets the stored USStoryAndUserInfo; a reply without the work or its author is
	 * reported as NULL_ERR_CODE, since only a work with its author is stored.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		JSONObject item = mJsonParser.getJSONObjectFromJSON(body, "item", null);
		USStoryAndUserInfo story = getUSStoryAndUserInfoFromJson(item, true, true);
		if (story == null || story.userInfo == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
		} else if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(story);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
