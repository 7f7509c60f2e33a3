/*
 * Posts a comment on a story. When the server replies with a "response" object, it increments the
 * story's comment count both in memory and in the stored row, then hands the parsed comment to the
 * dispatcher.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMComment;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.WMStorySql;

import org.json.JSONObject;

public class WMAddStoryCommentRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Mobile/StoryCommon/addStoryCommentAPI";

	/**
	 * Kept so onSuccess can increment and persist this same story's comment count.
	 */
	private WMStory story = null;

	public WMAddStoryCommentRequest(WMStory story, String content) {
		super(ACTION);
		this.story = story;

		addRequestParam("audioid", story.id);
		addRequestParam("content", content);
		prepareParams();
	}

	@Override
	public void onSuccess(JSONObject json) {
		WMComment comment = null;
		if (json != null) {
			JSONObject response = mJsonParser.getJSONObjectFromJSON(json, "response", (JSONObject) null);
			if (response != null) {
				// Each successful reply adds one, e.g. a count of 4 becomes 5 and "5" is written
				// to commentCount. A reply without "response" leaves the count untouched.
				story.commentCount++;
				WMStorySql.getInstance().update(story.id, "commentCount",
						String.valueOf(story.commentCount));
				comment = parseComment(mJsonParser.getJSONObjectFromJSON(response, "comment", (JSONObject) null));
			}
		}
		// onResponse runs even when json or response is missing, in which case comment is null.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(comment);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object reponse) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
		}
	}
}
