/*
 * Fetches an anchor's details and stories 20 at a time, caches them in the local database and
 * hands the parsed objects to the listener. The constructor fixes the page cursor, and onSuccess
 * branches on it. A cursor of 0 clears the anchor's cached relations and delivers the user, albums
 * and stories; any other cursor only appends stories and delivers them alone. Each branch does its
 * writes inside one writer transaction, which is marked successful only if no exception escapes
 * the parsing and inserts. Errors from the request layer are passed on unchanged.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.UserDataRelation;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得主播详细信息
 *
 */
public class WMGetAnchorDetailsRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/User/getUserDetails";
	/**
	 * 主播ID
	 */
	private long mUserId;
	
	/**
	 * 最后一个故事的ID，第一页为0
	 */
	private long mLastStoryId;
	
	/**
	 * The last story id is stored as well as sent because onSuccess reads it to pick its branch;
	 * the page size is fixed at 20 with no parameter to change it.
	 */
	public WMGetAnchorDetailsRequest(long anchorId, long lastId) {
		super(ACTION);
		
		mUserId = anchorId;
		mLastStoryId = lastId;
		
		addRequestParam("user_id", anchorId);
		addRequestParam("last_id", mLastStoryId);
		addRequestParam("page_size", 20);
	}
	
	@Override
	public void onSuccess(JSONObject data) 
	{	
		// A cursor of 0 is the only case that clears and rebuilds the anchor's relation rows;
		// every other value leaves existing rows in place and adds to them.
		if(mLastStoryId == 0)
		{
			//加载第一页
			WMUser user = null;
			ArrayList<Album> albumlist = new ArrayList<Album>();
			ArrayList<Story> storylist = new ArrayList<Story>();
			
			EntityManager.getInstance().getWriter().beginTransaction();
			try{
				
				//首先清空当前主播的关联数据
				EntityManager.getInstance().remove(UserDataRelation.class, "uid=? and modeType=?", new String[]{String.valueOf(mUserId), String.valueOf(1)});

				// The removal above runs even when data is null, and the transaction is still
				// marked successful, so an empty first-page response commits an anchor with no
				// relation rows of modeType 1.
				if(data != null)
				{
					JSONObject userjson = mJsonParser.getJSONObjectFromJSON(data, "user", null);
					// user holds whatever parseWMUser returns for the user object, and stays null
					// when data is null.
					user = parseWMUser(userjson);
					
					//专辑列表
					JSONArray albumlistjson = mJsonParser.getJSONArrayFromJSON(data, "albumlist", null);
					if(albumlistjson != null)
					{
						int size = albumlistjson.length();
						if(size > 0)
						{
							for (int i = 0; i < size; i++) 
							{
								JSONObject json = mJsonParser.getJSONObjectFromJSONArray(albumlistjson, i, null);
								Album iAlbum = parseWMAlbum(json);
								if(iAlbum != null)
								{
									AlbumSql.getInstance().insertOrUpdate(iAlbum);
									
									//建立映射关系，需要插入维度表中
									UserDataRelation iRelation = new UserDataRelation();
									iRelation.uid = mUserId;
									iRelation.dataId = iAlbum.albumId;
									// uOrder is the array index, not a running count, so a skipped
									// album leaves a gap: albums parsed at indices 0 and 2 get
									// orders 0 and 2.
									iRelation.uOrder = i;
									iRelation.dataType = 2;
									iRelation.modeType = 1;
									
									//插入新数据
									EntityManager.getInstance().insert(iRelation);
									
									albumlist.add(iAlbum);
								}
							}
						}
					}

					//故事列表
					JSONArray storylistjson = mJsonParser.getJSONArrayFromJSON(data, "storylist", null);
					if(storylistjson != null)
					{
						int size = storylistjson.length();
						if(size > 0)
						{
							for (int i = 0; i < size; i++) 
							{
								JSONObject json = mJsonParser.getJSONObjectFromJSONArray(storylistjson, i, null);
								Story iStory = parseWMStory(json);
								if(iStory != null)
								{
									//建立映射关系，需要插入维度表中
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
									// storyCount is read from the raw story element's
									// album_story_count field rather than from the parsed Story,
									// with 0 passed as the fallback.
									iStoryRel.storyCount = mJsonParser.getIntFromJSON(json, "album_story_count", 0);
									iStoryRel.modeType = 1;
									iStoryRel.albumModeType = 1;
									if(isNew)
										EntityManager.getInstance().insert(iStoryRel);
									else
										EntityManager.getInstance().update(iStoryRel);
									
									//建立映射关系，需要插入维度表中
									UserDataRelation iRelation = new UserDataRelation();
									iRelation.uid = mUserId;
									iRelation.dataId = iStory.storyId;
									// Story relations get dataType 1 and no uOrder, while album
									// relations get dataType 2 and their index.
									iRelation.dataType = 1;
									iRelation.modeType = 1;
									
									//插入新数据
									EntityManager.getInstance().insert(iRelation);
									
									storylist.add(iStory);
								}
							}
						}
					}
				}
				// Reached only if nothing above threw; the empty catch swallows any exception,
				// endTransaction then closes the transaction without this mark, and the lists
				// still carry whatever was parsed before the failure.
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			}catch(Exception e){}
			finally{
				EntityManager.getInstance().getWriter().endTransaction();
			}
			
			// The listener is called after the transaction has closed, whether or not it
			// succeeded.
			if(mListenerDispatcher != null)
				mListenerDispatcher.onResponse(user,albumlist,storylist);
		}
		else
		{
			//加载第二页之后的数据
			ArrayList<Story> storylist = new ArrayList<Story>();
			
			// Later pages skip the removal and the album list, so their story relations are added
			// to those saved by earlier pages.
			EntityManager.getInstance().getWriter().beginTransaction();
			try{
				if(data != null)
				{
					//故事列表
					JSONArray storylistjson = mJsonParser.getJSONArrayFromJSON(data, "storylist", null);
					if(storylistjson != null)
					{
						int size = storylistjson.length();
						if(size > 0)
						{
							for (int i = 0; i < size; i++) 
							{
								JSONObject json = mJsonParser.getJSONObjectFromJSONArray(storylistjson, i, null);
								Story iStory = parseWMStory(json);
								if(iStory != null)
								{
									//建立映射关系，需要插入维度表中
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
									iStoryRel.storyCount = mJsonParser.getIntFromJSON(json, "album_story_count", 0);
									iStoryRel.modeType = 1;
									iStoryRel.albumModeType = 1;
									if(isNew)
										EntityManager.getInstance().insert(iStoryRel);
									else
										EntityManager.getInstance().update(iStoryRel);
									
									//建立映射关系，需要插入维度表中
									UserDataRelation iRelation = new UserDataRelation();
									iRelation.uid = mUserId;
									iRelation.dataId = iStory.storyId;
									iRelation.dataType = 1;
									iRelation.modeType = 1;
									
									//插入新数据
									EntityManager.getInstance().insert(iRelation);

									storylist.add(iStory);
								}
							}
						}
					}
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			}catch(Exception e){}
			finally{
				EntityManager.getInstance().getWriter().endTransaction();
			}
			
			// Later pages deliver the story list as the only argument, without user or albums.
			if(mListenerDispatcher != null)
				mListenerDispatcher.onResponse(storylist);
		}
	}
	

	/**
	 * Request errors go straight to the listener; no database work happens on this path.
	 */
	@Override
	public void onError(int errorCode, String errorMsg,Object aRespnoseData) {
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponseError(errorCode, errorMsg,aRespnoseData);
	}

}
