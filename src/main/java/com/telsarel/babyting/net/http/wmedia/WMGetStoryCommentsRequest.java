/*
 * Fetches a story's comments in pages of 20, keyed by lastId, and parses the "list" array under
 * "response". It reports the total together with the parsed comments. On the first page the
 * server's total also overwrites the story's stored comment count.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMComment;
import com.telsarel.babyting.database.sql.WMStorySql;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WMGetStoryCommentsRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Mobile/StoryCommon/getStoryCommentsAPI";

	private long lastId = 0;
	private long audioId = 0;

	public WMGetStoryCommentsRequest(long audioId, long lastId) {
		super(ACTION);
		this.audioId = audioId;
		this.lastId = lastId;
		addRequestParam("audioid", audioId);
		addRequestParam("lastid", lastId);
		addRequestParam("pagesize", 20);
	}

	@Override
	public void onSuccess(JSONObject json) {
		// -1 means no "response" object was read. A response without "total" yields 0.
		int total = -1;
		List<WMComment> comments = null;
		if (json != null) {
			try {
				JSONObject response = mJsonParser.getJSONObjectFromJSON(json, "response", (JSONObject) null);
				if (response != null) {
					total = mJsonParser.getIntFromJSON(response, "total", 0);
					// Only the first page (lastId 0) updates commentCount; for example, a total of
					// 37 is stored as "37". Later pages leave it unchanged.
					if (lastId == 0) {
						WMStorySql.getInstance().update(audioId, "commentCount",
								String.valueOf(total));
					}
					JSONArray commentList = mJsonParser.getJSONArrayFromJSON(response, "list",
							(JSONArray) null);
					if (commentList != null) {
						int size = commentList.length();
						// A missing or empty list leaves comments null, so the dispatcher gets
						// null rather than an empty list.
						if (size > 0) {
							comments = new ArrayList<WMComment>(size);
							// A JSONException from getJSONObject ends the loop. Comments parsed
							// before it are still delivered, and total keeps its parsed value.
							for (int i = 0; i < size; i++) {
								WMComment comment = parseComment(commentList
										.getJSONObject(i));
								if (comment != null) {
									comments.add(comment);
								}
							}
						}
					}
				}
			} catch (Exception e) {

			}
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(total, comments);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object reponse) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
		}
	}

}
