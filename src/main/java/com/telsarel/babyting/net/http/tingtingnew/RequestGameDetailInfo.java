package com.telsarel.babyting.net.http.tingtingnew;

import com.telsarel.babyting.net.http.weiyun.WeiyunHttpRequest;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import org.json.JSONObject;

/**
 * Fetches the details of one baby show game (competition) and stores them. Games are served by
 * the micro_cloud commands, so this request uses their base and its game parser.
 */
public class RequestGameDetailInfo extends WeiyunHttpRequest {
	public static final int COMMANDID = 542;

	private final int mGameId;

	public RequestGameDetailInfo(int gameId) {
		super(COMMANDID);
		mGameId = gameId;
		addRequestParam("id", gameId);
	}

	/**
	 * The reply's "response" is the game. The listener gets the stored Game.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		USStoryAndUserInfo item = getGame(mJsonParser.getJSONObjectFromJSON(response, "response", null));
		if (item == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
			return;
		}
		saveRequestTime(mGameId, 0);
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(item.game);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}
}
