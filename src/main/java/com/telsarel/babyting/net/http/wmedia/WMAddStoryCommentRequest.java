package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMComment;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.WMStorySql;

import org.json.JSONObject;

public class WMAddStoryCommentRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Mobile/StoryCommon/addStoryCommentAPI";

	private WMStory story = null;

	/**
	 * story must be non-null: its id is sent here, and its commentCount is changed on success.
	 */
	public WMAddStoryCommentRequest(WMStory story, String content) {
		super(ACTION);
		this.story = story;

		addParam("audioid", story.id);
		addParam("content", content);
		prepareParams();
	}

	@Override
	public void onSuccess(JSONObject json) {
		WMComment comment = null;
		if (json != null) {
			JSONObject response = jsonParser.getJSONObject(json, "response", (JSONObject) null);
			if (response != null) {
				// The local count is bumped and written to the database only when a "response"
				// object comes back, so the cached count follows without a refetch.
				story.commentCount++;
				WMStorySql.getInstance().update(story.id, "commentCount",
						String.valueOf(story.commentCount));
				comment = parseComment(jsonParser.getJSONObject(response, "comment", (JSONObject) null));
			}
		}
		// The listener is always called; comment is null when the body or its "comment" object is
		// missing.
		if (listener != null) {
			listener.onResponse(comment);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, Object reponse) {
		if (listener != null) {
			listener.onError(errorCode, errorMsg, reponse);
		}
	}
}
