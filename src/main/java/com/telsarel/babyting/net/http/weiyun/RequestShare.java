package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.sql.USStorySql;

import org.json.JSONObject;

/**
 * Reports that a work was shared.
 */
public class RequestShare extends WeiyunHttpRequest {

	private static final int COMMANDID = 513;

	private long id = 0;

	/**
	 * Sends command 513 with the work id under "id".
	 */
	public RequestShare(long aUSStoryID) {
		super(COMMANDID);
		id = aUSStoryID;
		addRequestParam("id", aUSStoryID);
	}

	/**
	 * Counts the share in the stored work and hands that work to the listener (null when it is
	 * not stored).
	 */
	@Override
	public void onSuccess(JSONObject response) {
		USStory story = USStorySql.getInstance().updateUSStoryShareCount(id);
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponse(story);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
