/*
 * Loads the story list for one home section, upserts each story's album relation, rebuilds the
 * section's ordered relation rows and delivers the stories. All writes run inside one writer
 * transaction, which is marked successful only when a non-empty list was processed without an
 * exception. When a listener is set, the iDelivered flag makes sure it is called exactly once:
 * with the parsed list, or with null after a failure.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMHomeMoreRelation;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.WMHomeMoreRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故事更多列表
 */
public class WMHomeMoreStoriesRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/HomePage/getMoreStories";
	
	private long mHomeId = 0;
	
	public WMHomeMoreStoriesRequest(long iHomeId) {
		super(ACTION);
		
		mHomeId = iHomeId;
		addRequestParam("home_id", iHomeId);
	}

	@Override
	public void onSuccess(JSONObject response) 
	{
		// Set just before the listener is called, so that an exception thrown by the listener
		// itself does not trigger a second, null callback from the catch.
		boolean iDelivered = false;
		EntityManager.getInstance().getWriter().beginTransaction();
		try{
			ArrayList<Story> iStories = null;
			if(response != null)
			{
				//故事列表
				JSONArray iArray = mJsonParser.getJSONArrayFromJSON(response, "datalist", null);
				if(iArray != null)
				{
					int iCount = iArray.length();
					// The delete sits behind this check, so an empty or missing datalist keeps the
					// old relation rows and the listener receives null.
					if(iCount > 0)
					{
						iStories = new ArrayList<Story>();
						
						//调用接口后，删除全部老的数据
						WMHomeMoreRelationSql.getInstance().deleteByHomeId(mHomeId);
						
						for(int index=0; index<iCount; index++)
						{
							// getJSONObject throws for a non-object element. That aborts the loop,
							// rolls back this whole batch and passes null to the listener.
							JSONObject json = iArray.getJSONObject(index);
							Story iStory = parseWMStory(json);
							if(iStory != null)
							{
								iStories.add(iStory);
								
								//添加story到专辑对应的relation表中
								AlbumStoryRelation iStoryRel = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(iStory.albumId, 1, iStory.storyId, 1);
								
								boolean isNew = false;
								if(iStoryRel == null)
								{
									isNew = true;
									iStoryRel = new AlbumStoryRelation();
								}
								iStoryRel.albumId = iStory.albumId;
								iStoryRel.storyId = iStory.storyId;
								iStoryRel.storyAlbum = iStory.storyAlbum;
								iStoryRel.albumOrder = iStory.albumOrder;
								// storyCount comes from the raw element rather than the parsed
								// Story, with 0 passed as the fallback.
								iStoryRel.storyCount = mJsonParser.getIntFromJSON(json, "album_story_count", 0);
								iStoryRel.modeType = 1;
								iStoryRel.albumModeType = 1;
								if(isNew)
									EntityManager.getInstance().insert(iStoryRel);
								else
									EntityManager.getInstance().update(iStoryRel);
								
								//建立映射关系
								WMHomeMoreRelation iRelation = new WMHomeMoreRelation();
								iRelation.homeId = mHomeId;
								iRelation.dataId = iStory.storyId;
								// itemOrder is 1-based and tied to the array index: stories parsed
								// at indices 0 and 2 get orders 1 and 3.
								iRelation.itemOrder = index+1;

								WMHomeMoreRelationSql.getInstance().insert(iRelation);
							}
						}
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					}
				}
			}			
			
			// The listener runs before endTransaction, while the transaction is still open.
			if(mListenerDispatcher != null)
			{
				iDelivered = true;
				mListenerDispatcher.onResponse(iStories);
			}
		}catch(Exception e){
			if(!iDelivered && mListenerDispatcher != null)
				mListenerDispatcher.onResponse(null);
		}
		finally{
			EntityManager.getInstance().getWriter().endTransaction();
		}
	}

	@Override
	public void onError(int aErrorCode, String aMessage, Object aRespnoseData) 
	{
		if (mListenerDispatcher != null) 
		{
			mListenerDispatcher.onResponseError(aErrorCode, aMessage, aRespnoseData);
		}
		
	}
}
