/*
 * Pages through another user's uploaded stories as command 532, sending user, lastid and percount.
 * Inside one write transaction, onSuccess parses each item of response.itemlist with the inherited
 * getUSStoryAndUserInfoFromJson, stores a UserUploadUSStory link for every item that has both a
 * story and user info, then reports the totals and the last linked id to the listener. A missing
 * response, a missing list or an empty list is reported as ERROR_CODE.
 */
package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserUploadUSStory;
import com.telsarel.babyting.database.sql.UserUploadUSStorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestAnotherUploadUSStory extends WeiyunHttpRequest {
	private final static int COMMANDID = 532;
	
	/**
	 * 1001 marks an empty reply, unlike the code 0 used for parse failures.
	 */
	public final static int ERROR_CODE = 1001;

	/**
	 * 0 marks the first page of a listing.
	 */
	private long lastid = 0;
	private long userid = 0;
	
	public RequestAnotherUploadUSStory(long auserid,long nlastid,int aperCount) {
		super(COMMANDID);
		lastid = nlastid;
		userid = auserid;
		addRequestParam("user", userid);
		addRequestParam("lastid", lastid);
		addRequestParam("percount", aperCount);
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		
		// Only the non-empty path marks the transaction successful, so on every other path
		// endTransaction discards any writes made here.
		EntityManager.getInstance().getWriter()
				.beginTransaction();
		
		try {
			JSONObject response = mJsonParser.getJSONObjectFromJSON(jsonObject, "response", null);
			if(response != null){
				
				// Each count is 0 when its field is missing.
				int totlaCount = mJsonParser.getIntFromJSON(response, "total", 0);
				int userCount = mJsonParser.getIntFromJSON(response, "totalcount", 0);
				int praiseCount = mJsonParser.getIntFromJSON(response, "totalpraise", 0);
				int shareCount = mJsonParser.getIntFromJSON(response, "total_share", 0);
				int commentCount = mJsonParser.getIntFromJSON(response, "total_comment", 0);
				
				JSONArray itemList = mJsonParser.getJSONArrayFromJSON(response, "itemlist", null);
				if(itemList != null){
					int length = itemList.length();
					if(length > 0){
						//再次的首次请求,清除之前的数据
						if (lastid == 0) {
							// The first page replaces this user's stored list rather than adding
							// to it.
							UserUploadUSStorySql.getInstance().deleteByUserId(userid);
						}
						long newlastid = 0;
						for (int i = 0; i < length; i++) {
							JSONObject item = mJsonParser.getJSONObjectFromJSONArray(itemList, i, null);
							if(item != null){
								USStoryAndUserInfo dataItem = getUSStoryAndUserInfoFromJson(item,true,false);
								if(dataItem != null){
									USStory newst = dataItem.usStory;
									if(newst != null && dataItem.userInfo != null){
										// Ends as the id of the last item that had both a story
										// and user info; for items 30, 29 and 28 where 28 has no
										// user info, it is 29, and it stays 0 if no item
										// qualifies.
										newlastid = newst._id;
										UserUploadUSStory wby_story = new UserUploadUSStory();
										wby_story.usStoryId = newst._id;
										wby_story.userId = dataItem.userInfo.userid;
										UserUploadUSStorySql.getInstance().insertOrUpdate(wby_story);
									}
								}
							}
						}
						
						EntityManager.getInstance().getWriter()
								.setTransactionSuccessful();
						
						if (mListenerDispatcher != null) {
							// Called after the transaction is marked successful but before
							// endTransaction in the finally block.
							mListenerDispatcher.onResponse(totlaCount,newlastid,userCount,praiseCount,shareCount,commentCount);
						}
					}else{
						if (mListenerDispatcher != null) {
							mListenerDispatcher.onResponseError(ERROR_CODE,"返回数据为空",null);
						}
					}
					
				}else{
					if (mListenerDispatcher != null) {
						mListenerDispatcher.onResponseError(ERROR_CODE,"返回数据为空",null);
					}
				}
			}else{
				if (mListenerDispatcher != null) {
					mListenerDispatcher.onResponseError(ERROR_CODE,"返回数据为空",null);
				}
			}
		} catch (Exception e) {
			if (mListenerDispatcher != null) {
				// Any exception reports code 0, and because the transaction was not marked, the
				// page's writes are dropped.
				mListenerDispatcher.onResponseError(0,"数据解析错误",null);
			}
		}finally {
			EntityManager.getInstance().getWriter()
					.endTransaction();
		}
		
	}

	@Override
	public void onError(int errorCode, String errorMessage,
			Object aResponseData) {
		if (mListenerDispatcher != null) {
			// The code and data are kept, but the message is replaced.
			mListenerDispatcher.onResponseError(errorCode, "拉取数据失败",aResponseData);
		}
	}
}
