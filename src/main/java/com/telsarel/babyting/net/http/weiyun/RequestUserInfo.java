package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.UserInfo;

import org.json.JSONObject;

/**
 * Fetches another user's profile, with the photo wall, and stores it.
 */
public class RequestUserInfo extends WeiyunHttpRequest {

	private static final int COMMANDID = 518;

	/**
	 * Sends command 518 with the user id under "user"; the reply carries the profile as
	 * response.user.
	 */
	public RequestUserInfo(long aUserID) {
		super(COMMANDID);
		addRequestParam("user", aUserID);
	}

	/**
	 * The listener gets the stored UserInfo; a reply without a user is reported as NULL_ERR_CODE.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		UserInfo user = getUserInfoFromJson(mJsonParser.getJSONObjectFromJSON(body, "user", null), true);
		if (user == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
		} else if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(user);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
