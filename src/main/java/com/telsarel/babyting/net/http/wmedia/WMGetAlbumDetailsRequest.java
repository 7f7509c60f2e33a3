/*
 * Fetches one album with its uploader and story list and rewrites the local album, user, story and
 * album-story relation rows inside one database transaction. Afterwards it hands the album, user
 * and story list to the listener. The listener is called even when parsing stopped early, with
 * whatever was built up to that point.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专辑详情
 *
 */
public class WMGetAlbumDetailsRequest extends BaseWMediaRequest {

	public static final String ACTION = "/Service/Album/getAlbumDetails";
	
	private long mAlbumId = 0;
	
	public WMGetAlbumDetailsRequest( long iAlbumId ) {
		super(ACTION);
		mAlbumId = iAlbumId;
		addRequestParam("album_id", iAlbumId);
	}

	@Override
	public void onSuccess(JSONObject response) {
		Album iAlbum = null;
		WMUser iUser = null;
		ArrayList<Story> iList = null;
		//事务开启
		EntityManager.getInstance().getWriter().beginTransaction(); 					
		try {	
			if ( response != null ) {
				
				int i = 0;
				JSONObject iAlbumJson      = mJsonParser.getJSONObjectFromJSON(response, "album", null );
				if ( iAlbumJson != null ){
					iAlbum = parseWMAlbum( iAlbumJson );
					AlbumSql.getInstance().insertOrUpdate(iAlbum);
					
					JSONObject iUserJson   = mJsonParser.getJSONObjectFromJSON(response, "user", null );
					iUser = parseWMUser( iUserJson );
					
					JSONArray iArray       = mJsonParser.getJSONArrayFromJSON(response, "storylist", null );
					//全量刷新，删除该集所有单集关系
					AlbumStoryRelationSql.getInstance().deleteByAlbumId( mAlbumId, 1 );
					if ( iArray != null ) {
						int length = iArray.length();
						if ( length > 0 ) {
							iList = new ArrayList<Story>();
							for ( i = 0; i < length; i ++ ) {
								JSONObject storyJson = iArray.getJSONObject(i);
								Story iStory = parseWMStory( storyJson );
								// Stories without a positive id are skipped: they get neither a
								// relation nor a list entry.
								if ( iStory != null ) {
									AlbumStoryRelation iRelation = new AlbumStoryRelation();
									iRelation.storyId    = iStory.storyId;
									iRelation.albumId    = iStory.albumId;
									iRelation.albumOrder = iStory.albumOrder;
									iRelation.modeType   = 1;
									iRelation.albumModeType = 1;
									iRelation.storyCount = mJsonParser.getIntFromJSON(storyJson, "album_story_count", 0);
									if ( iAlbum != null ){
										iRelation.storyAlbum = iAlbum.albumName;
									}
									AlbumStoryRelationSql.getInstance().insertOrUpdate(iRelation);
									iList.add(iStory);
								}
							}
						}
					}
					// Only reached when no exception occurred and an "album" object was present.
					// Otherwise endTransaction closes the transaction without it being marked
					// successful.
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				}
			}
		} catch ( Exception ex ) {
		} finally {
			//事务结束
			EntityManager.getInstance().getWriter().endTransaction();
		}
		// iAlbum is null when the reply had no "album" object, and iList is null when no story
		// array was present or it was empty.
		if ( mListenerDispatcher != null ) {
			mListenerDispatcher.onResponse( iAlbum, iUser, iList );
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if ( mListenerDispatcher != null ) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
