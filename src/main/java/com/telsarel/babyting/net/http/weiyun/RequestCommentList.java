package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.database.sql.USStorySql;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of the comments on a work, newest first.
 */
public class RequestCommentList extends WeiyunHttpRequest {

	private static final int COMMANDID = 516;

	private long id = 0;
	private long lastId = 0;

	/**
	 * Sends command 516 with the work id under "id", the last comment id shown under "lastid" (0:
	 * first page) and the page size under "percount". The reply is response{total, servertime,
	 * itemlist}; each comment's keys are the Comment field names.
	 */
	public RequestCommentList(long aUSStoryID, long aLastID, int aPerCount) {
		super(COMMANDID);
		id = aUSStoryID;
		lastId = aLastID;
		addRequestParam("id", aUSStoryID);
		addRequestParam("lastid", aLastID);
		addRequestParam("percount", aPerCount);
	}

	/**
	 * The listener gets the page (ArrayList of Comment), the total (Integer) and the server time
	 * (Long). A first page also stores the total as the work's comment count.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		if (body == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
			return;
		}
		int total = mJsonParser.getIntFromJSON(body, "total", 0);
		long serverTime = mJsonParser.getLongFromJSON(body, "servertime", 0);
		ArrayList<Comment> comments = new ArrayList<Comment>();
		JSONArray itemList = mJsonParser.getJSONArrayFromJSON(body, "itemlist", null);
		if (itemList != null) {
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = mJsonParser.getJSONObjectFromJSONArray(itemList, i, null);
				if (item != null) {
					Comment comment = new Comment();
					comment.commentId = mJsonParser.getLongFromJSON(item, "commentId", 0);
					comment.userId = mJsonParser.getLongFromJSON(item, "userId", 0);
					comment.userName = mJsonParser.getStringFromJSON(item, "userName", "");
					comment.userIcon = mJsonParser.getStringFromJSON(item, "userIcon", "");
					comment.message = mJsonParser.getStringFromJSON(item, "message", "");
					comment.replyId = mJsonParser.getLongFromJSON(item, "replyId", 0);
					comment.replyUserId = mJsonParser.getLongFromJSON(item, "replyUserId", 0);
					comment.replyUserName = mJsonParser.getStringFromJSON(item, "replyUserName", null);
					comment.createTime = mJsonParser.getLongFromJSON(item, "createTime", 0);
					comment.deleteTag = mJsonParser.getIntFromJSON(item, "deleteTag", 0);
					comments.add(comment);
				}
			}
		}
		if (lastId == 0) {
			USStorySql.getInstance().update(id, "commentCount", String.valueOf(total));
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(comments, total, serverTime);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
