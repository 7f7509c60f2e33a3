/*
 * Loads the anchor list for one home section, rebuilds its ordered relation rows in one writer
 * transaction and delivers the parsed users. The old rows are deleted before the response is
 * inspected, so a null response or an empty list commits an empty section. After the transaction
 * ends, the listener gets a non-null list holding the users parsed before any swallowed exception.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMHomeMoreRelation;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMHomeMoreRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播列表
 * 
 */
public class WMHomeMoreUsersRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/HomePage/getMoreUsers";
	
	private long mHomeId = 0;

	public WMHomeMoreUsersRequest(long homeId) {
		super(ACTION);		
	
		mHomeId = homeId;
		addRequestParam("home_id", homeId);
	}

	@Override
	public void onSuccess(JSONObject data) 
	{
		ArrayList<WMUser> userlist = new ArrayList<WMUser>();
		
		//解析数据库操作
		EntityManager.getInstance().getWriter().beginTransaction();
		try{

			//删除原有维度表
			WMHomeMoreRelationSql.getInstance().deleteByHomeId(mHomeId);
			
			if(data != null)
			{	
				//主播列表
				JSONArray list = mJsonParser.getJSONArrayFromJSON(data, "datalist", null);
				if(list != null && list.length() > 0)
				{
					for(int i=0;i<list.length();i++)
					{
						// An element for which the parser returns null is skipped, and the loop
						// goes on to the next one.
						JSONObject userjson = mJsonParser.getJSONObjectFromJSONArray(list, i, null);
						if(userjson != null)
						{
							WMUser user = parseWMUser(userjson);
							if(user != null)
							{
								userlist.add(user);
								
								//建立映射关系
								WMHomeMoreRelation iRelation = new WMHomeMoreRelation();
								iRelation.homeId = mHomeId;
								iRelation.dataId = user.id;
								// Unlike the album and story lists, order here is the 0-based
								// array index: users at indices 0 and 2 get itemOrder 0 and 2.
								iRelation.itemOrder = i;

								WMHomeMoreRelationSql.getInstance().insert(iRelation);
							}
						}
					}
				}								
			}
			
			//完成事务
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
			
		}catch(Exception e){}
		finally{
			EntityManager.getInstance().getWriter().endTransaction();
		}
		
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(userlist);
	}
	
	
	@Override
	public void onError(int aErrorCode, String aMessage, Object aRespnoseData) {
		if (mListenerDispatcher != null)
			mListenerDispatcher.onResponseError(aErrorCode, aMessage, aRespnoseData);
	}

}
