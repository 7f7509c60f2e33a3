package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.sql.USStorySql;

import org.json.JSONObject;

/**
 * Posts a comment on a work, or a reply to one of its comments. The server answers ret 5 when the
 * work is deleted and 11 or 12 when the login has expired.
 */
public class RequestCommentPost extends WeiyunHttpRequest {

	private static final int COMMANDID = 517;

	private long id = 0;

	/**
	 * Replies to comment aReplyID: sends command 517 with "id", "reply" and "content".
	 */
	public RequestCommentPost(long aUSStoryID, long aReplyID, String aContent) {
		this(aUSStoryID, aContent);
		addRequestParam("reply", aReplyID);
	}

	/**
	 * Comments on the work: sends command 517 with "id" and "content".
	 */
	public RequestCommentPost(long aUSStoryID, String aContent) {
		super(COMMANDID);
		id = aUSStoryID;
		addRequestParam("id", aUSStoryID);
		addRequestParam("content", aContent);
	}

	/**
	 * Counts the comment in the stored work, which the pages read back, and hands the new comment
	 * id (response.id, a Long) to the listener.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		long commentId = mJsonParser.getLongFromJSON(body, "id", 0);
		USStory story = USStorySql.getInstance().findById(id);
		if (story != null) {
			USStorySql.getInstance().update(id, "commentCount", String.valueOf(story.commentCount + 1));
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(commentId);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
