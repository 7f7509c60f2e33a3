/*
 * Fetches a single story by id and converts the reply with the inherited wrapStory. When the story
 * belongs to an album, the album–story relation row is inserted or updated inside one writer
 * transaction. The listener and the return value both get the story, which is null when the reply
 * has no "resp".
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetStoryReq;
import KP.SStory;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

public class RequestGetStory extends AbsStoryServentRequest {
    
	public final static String FUNC_NAME = "getStory";
	
	private long mStoryId;
	private SComm mSComm;
	
    public RequestGetStory(long storyId) {
        super(FUNC_NAME);
        mStoryId = storyId;
        // Kept as a field after being placed into the request.
        mSComm = getSComm();
        
        SGetStoryReq request = new SGetStoryReq(mStoryId, mSComm);
        addRequestParam("req", request);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
    	// This reply is read under "resp"; the response itself is expected to be non-null here.
    	SStory resp = (SStory) response.get("resp");
    	Story story = null;
    	if (resp != null) {
			// 使用事务，同步专辑内的剧集列表数据库
    		EntityManager.getInstance().getWriter().beginTransaction();
			try {
				story = wrapStory(resp, true);
				// Stories without a positive album id write no relation row.
				if(story != null && story.albumId > 0)
				{
					// The lookup uses mode types 0 and 0, matching the zero mode types written
					// below, so each story has at most one such row for its album here.
					AlbumStoryRelation albumRelation = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(story.albumId, 0, story.storyId, 0);
					boolean insert = false;
					if(albumRelation == null)
					{
						albumRelation = new AlbumStoryRelation();
						insert = true;
					}
					albumRelation.albumId = story.albumId;
					albumRelation.storyId = story.storyId;
					albumRelation.storyAlbum = story.storyAlbum;
					albumRelation.albumOrder = story.albumOrder;
					albumRelation.modeType = 0;
					albumRelation.albumModeType = 0;
					if(insert){
						EntityManager.getInstance().insert(albumRelation);
					}
					else{
						EntityManager.getInstance().update(albumRelation);
					}
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
				
			}
			finally{
				EntityManager.getInstance().getWriter().endTransaction();
			}
        }
    	
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(story);
		}
		// The story is returned even when the transaction did not complete.
		return new Object[]{story};
    }
}
