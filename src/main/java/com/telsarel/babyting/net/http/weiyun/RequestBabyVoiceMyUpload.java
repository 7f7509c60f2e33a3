/*
 * Fetches the logged-in user's uploaded stories page by page as command 508, with an optional type
 * filter of 1 or 2. onSuccess follows the same transaction pattern as the other paging requests.
 * On the first page it clears every LoginedUserUploadUSStory row, and it passes true as the third
 * argument of getUSStoryAndUserInfoFromJson only for the first item. Totals and the last story id
 * go to the listener, while empty data goes out as ERROR_CODE.
 */
package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.LoginedUserUploadUSStory;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.sql.LoginedUserUploadUSStorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.utils.KPLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestBabyVoiceMyUpload extends WeiyunHttpRequest {
	public final static int COMMANDID = 508;
	public final static int ERROR_CODE = 1001;
	
	private long lastId = 0;
	
	public final static int TYPE_ALL = 0;
	public final static int TYPE_PASSED = 1;
	public final static int TYPE_NOT_PASSED = 2;
	
	public RequestBabyVoiceMyUpload(long lastId,int perCount,int type) {
		super(COMMANDID);
		this.lastId = lastId;
		addRequestParam("lastid", lastId);
		addRequestParam("percount", perCount);
		// TYPE_ALL, or any other value, sends no "type" field at all.
		if(type == TYPE_NOT_PASSED || type == TYPE_PASSED){
			addRequestParam("type", type);
		}
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		EntityManager.getInstance().getWriter()
				.beginTransaction();
		
		try {
			JSONObject response = mJsonParser.getJSONObjectFromJSON(jsonObject, "response", null);
			if(response != null){
				
				int totlaCount = mJsonParser.getIntFromJSON(response, "total", 0);
				int userCount = mJsonParser.getIntFromJSON(response, "totalcount", 0);
				int praiseCount = mJsonParser.getIntFromJSON(response, "totalpraise", 0);
				int shareCount = mJsonParser.getIntFromJSON(response, "total_share", 0);
				int commentCount = mJsonParser.getIntFromJSON(response, "total_comment", 0);
				long newlastid = 0;
				JSONArray itemList = mJsonParser.getJSONArrayFromJSON(response, "itemlist", null); 
				if(itemList != null && itemList.length() > 0){
					
					if(lastId == 0){
						// The first page deletes all stored rows, not just one user's rows.
						LoginedUserUploadUSStorySql.getInstance().deleteAll();
					}
					
					int length = itemList.length();
					// true only for the first item; the flag is cleared after its first use.
					boolean needInsertUser = true;
					for(int i = 0;i < length;i ++){
						// getJSONObject throws on a non-object element, which lands in the catch
						// below and drops the whole page.
						JSONObject item = itemList.getJSONObject(i);
						USStoryAndUserInfo dataItem = getUSStoryAndUserInfoFromJson(item,true,needInsertUser);
						needInsertUser = false;					
						if(dataItem != null){
							USStory newst = dataItem.usStory;
							if(newst != null){
								// Updated for every item with a story, even one without user info;
								// for items 30 and 29 where 29 has no user info, newlastid is 29
								// although only 30 was stored.
								newlastid = newst._id;
								if(dataItem.userInfo != null){
									LoginedUserUploadUSStory babyVoiceMyUpload = new LoginedUserUploadUSStory();
									babyVoiceMyUpload.usStoryId = newst._id;
									babyVoiceMyUpload.userId = dataItem.userInfo.userid;
									
									LoginedUserUploadUSStorySql.getInstance().insertOrUpdate(babyVoiceMyUpload);
								}					
							}
						}
					}
					
					EntityManager.getInstance().getWriter()
							.setTransactionSuccessful();
					
					if (mListenerDispatcher != null) {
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
		} catch (Exception e) {
			// The exception is logged before the listener hears of it as code 0.
			KPLog.d(e.toString());
			if (mListenerDispatcher != null) {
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
			// Keeps the code and data but replaces the message.
			mListenerDispatcher.onResponseError(errorCode, "拉取数据失败",aResponseData);
		}
	}

}
