/*
 * Fetches one story's details by id, saves its album-story relation in the local database and
 * reports the story and the response's user to the listener. onSuccess parses inside a writer
 * transaction, then picks the callback only by whether a story was parsed. A parsed story yields
 * onResponse with the story and the user; anything else becomes an error with code -1 and an empty
 * message.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import org.json.JSONObject;

/**
 * 获得单个分集信息
 * 
 */
public class WMGetStoryInfoRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/Story/getStoryDetails";

	//story_id：故事ID
	public WMGetStoryInfoRequest(long storyid) {
		super(ACTION);
		addRequestParam("story_id", storyid);
	}

	@Override
	public void onSuccess(JSONObject response) 
	{
		Story iStory = null;
		WMUser iUser = null;
		
		if(response != null)
		{
			EntityManager.getInstance().getWriter().beginTransaction();
			try{
				JSONObject storyjson = mJsonParser.getJSONObjectFromJSON(response, "story", null);
				// The transaction is marked successful only inside this branch; without a story
				// object it ends unmarked and no user is parsed.
				if(storyjson != null)
				{
					iStory = parseWMStory(storyjson);
					if(iStory != null)
					{
						//建立映射关系
						//首先根据AlbumId和Story的id在维度表中查询对应的relation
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
						iStoryRel.storyCount = mJsonParser.getIntFromJSON(storyjson, "album_story_count", 0);
						iStoryRel.modeType = 1;
						iStoryRel.albumModeType = 1;
						if(isNew)
							EntityManager.getInstance().insert(iStoryRel);
						else
							EntityManager.getInstance().update(iStoryRel);
					}
					// The user is read from the response root, not from the story object, and may
					// be null even when the story is delivered.
					JSONObject userjson = mJsonParser.getJSONObjectFromJSON(response, "user", null);
					iUser = parseWMUser(userjson);
					
					//插入维度表完成
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				}
			}catch(Exception e){}
			finally{
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		
		// A story parsed before a later exception is still delivered, even though its transaction
		// was not marked successful.
		if(iStory != null)
		{
			if (mListenerDispatcher != null) 
			{
				mListenerDispatcher.onResponse(iStory, iUser);
			}
		}
		else 
		{
			if (mListenerDispatcher != null) 
			{
				mListenerDispatcher.onResponseError(-1, "", null);
			}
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
