/*
 * Reports click increments for stories as command 510, either for one story or for a batch of
 * stored USStoryClickData rows; each story is sent as an {"id","increment"} item in "itemlist",
 * with "web" carrying stime. After a batch report succeeds, one transaction stamps the command's
 * request time and deletes every stored click row. When a single-story report fails, its id goes
 * to updateUSStoryClick and then to the listener.
 */
package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.USStoryClickData;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.USStoryClickDataSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUSStoryClickIncrement extends WeiyunHttpRequest {
	public final static int COMMANDID = 510;
	
	/**
	 * Stays 0 for the batch constructor, so onError skips the per-story update.
	 */
	private long id = 0;
	/**
	 * Set to true only for a non-empty batch.
	 */
	private boolean refreshTimestamp = false;
	public ReportUSStoryClickIncrement(long nid, int increment,int stime) {
		super(COMMANDID);
		id = nid;
		refreshTimestamp = false;
		JSONArray itemlist = new JSONArray();
		JSONObject mid = new JSONObject();
		try {
			mid.put("id", nid);
			mid.put("increment", increment);
		} catch (JSONException e) {
		}
		itemlist.put(mid);
		addRequestParam("itemlist", itemlist);
		addRequestParam("web", stime);
	}
	
	public ReportUSStoryClickIncrement(ArrayList<USStoryClickData> idList,int stime) {
		super(COMMANDID);
		// A null or empty list adds no parameters and leaves refreshTimestamp false, so success
		// changes nothing locally.
		if(idList != null && idList.size() > 0){
			refreshTimestamp = true;
			JSONArray itemlist = new JSONArray();
			for(USStoryClickData idItem:idList){
				JSONObject mid = new JSONObject();
				try {
					mid.put("id", idItem.id);
					mid.put("increment", idItem.increment);
				} catch (JSONException e) {
				}
				itemlist.put(mid);
			}
			
			addRequestParam("itemlist", itemlist);
			addRequestParam("web", stime);
		}
	}
	
	@Override
	public void onSuccess(JSONObject jsonObject) {
		if(refreshTimestamp){
			EntityManager.getInstance().getWriter().beginTransaction();
			try{
				TimeStamp mStamp = TimeStampSql.getInstance().findByCMDId(COMMANDID);
				if (mStamp == null) {
					mStamp = new TimeStamp();
					mStamp.commandId = COMMANDID;
					// Inserted first so the update below has a row id to work on.
					mStamp.id = (int)TimeStampSql.getInstance().insert(mStamp);
				}

				mStamp.requestTime = System.currentTimeMillis();

				TimeStampSql.getInstance().update(mStamp);

				// 将中间数据删除
				USStoryClickDataSql.getInstance().deleteAll();
				
				// Without this mark, endTransaction discards both the new request time and the
				// deletion, so stored clicks survive a failed commit.
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			}catch(Exception e){
				
			}finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		
		// The listener gets the reply even when the local commit failed.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(jsonObject);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage,
			Object aResponseData) {
		if(id > 0){
			USStoryClickDataSql.getInstance().updateUSStoryClick(id);
		}
		if (mListenerDispatcher != null) {
			// The error data is the id as a Long, 0 for a batch.
			mListenerDispatcher.onResponseError(errorCode, errorMessage, (Long)id);
		}
	}
}
