/*
 * Sends a story's id to the favor action. Both callbacks are empty, so the outcome is never stored
 * or reported to any listener.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.Story;

import org.json.JSONObject;

/**
 * 收藏单集
 */
public class WMAddStoryFavorRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/Story/favorStory";
	
	public WMAddStoryFavorRequest(Story iStory) {
		super(ACTION);
		addRequestParam("story_id", iStory.storyId);
	}

	@Override
	public void onSuccess(JSONObject response) {}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {}
		
}
