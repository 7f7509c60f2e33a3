/*
 * Sends a story id to the support action. The returned "support_count" is written to the local
 * story row and passed to the listener; errors go to the listener unchanged.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;

import org.json.JSONObject;

/**
 * 给单集点赞
 *
 */
public class WMAddStorySupportRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/Story/supportStory";

	private Story mStory;

	public WMAddStorySupportRequest(Story iStory) {
		super(ACTION);
		mStory = iStory;
		addRequestParam("story_id", mStory.storyId);
	}

	@Override
	public void onSuccess(JSONObject response) {
		long supportCount = mJsonParser.getLongFromJSON(response, "support_count", -1);
		// Written without comparing to the stored value, so a missing key stores -1.
		StorySql.getInstance().update(mStory.storyId, mStory.modeType, "supportCount", String.valueOf(supportCount));
		if ( mListenerDispatcher != null ) {
			mListenerDispatcher.onResponse(supportCount);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if ( mListenerDispatcher != null ) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
