/*
 * Sends a story's id and its uploader id to the play action. On success it raises the locally
 * stored play count when the server's count is higher, then passes that count to the listener. The
 * count is -1 when the response is null or the key is missing.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;

import org.json.JSONObject;

/**
 * 增加单集的播放次数
 *
 */
public class WMAddStoryPlayRequest extends BaseWMediaRequest {
	
	public static final String ACTION = "/Service/Story/playStory";
	
	private Story mStory = null;
	
	public WMAddStoryPlayRequest(Story story) {
		super(ACTION);
		mStory = story;
		addRequestParam("story_id", mStory.storyId);
		addRequestParam("user_id", mStory.uid);
	}

	@Override
	public void onSuccess(JSONObject response) {
		long playcount = -1;
		if ( response != null ) {
			playcount = mJsonParser.getLongFromJSON(response, "play_count", -1);
			// Only a positive server count is compared, and the stored hitCount is only ever
			// raised. This matches the never-decreasing rule in parseWMStory.
			if ( playcount > 0 ) {
				Story story = StorySql.getInstance().findStoryById(mStory.storyId, mStory.modeType);
				if ( playcount > story.hitCount ) {
					StorySql.getInstance().update(mStory.storyId, mStory.modeType, "hitCount", String.valueOf(playcount));
				}
			}
		}
		if ( mListenerDispatcher != null ) {
			mListenerDispatcher.onResponse(playcount);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if (mListenerDispatcher!= null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}
	
}
