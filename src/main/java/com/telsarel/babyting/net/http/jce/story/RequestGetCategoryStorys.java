/*
 * Fetches the stories of one category, skips paid ones, and stores the rest as that category's
 * recommended list inside one transaction. Along the way it upserts each story's album link and
 * refreshes a per-category request timestamp. The request is built in addParams rather than in the
 * constructor, using the category id given at construction. The listener and the return value both
 * receive the kept stories.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetCategoryStorysReq;
import KP.SGetCategoryStorysResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.CategorySql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetCategoryStorys extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getCategoryStorys";
	private long mCategoryID = -1;
	
	public RequestGetCategoryStorys(long aCategoryID) {
		super(FUNC_NAME);
		mCategoryID = aCategoryID;
	}
	
	@Override
	protected void addParams() {
		SComm mSComm = getSComm();
		// The header asks for paid stories too; the loop below drops any story that is null or
		// whose isMoney() is true.
		mSComm.setNeedMoney(true);
		
		SGetCategoryStorysReq iRequest = new SGetCategoryStorysReq();
		iRequest.setUCategoryID(mCategoryID);
		iRequest.setSComm(mSComm);
		addRequestParam("req", iRequest);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetCategoryStorysResp iResponse = (SGetCategoryStorysResp)response.get("resp");
		ArrayList< Story > iResultList = new ArrayList< Story >();
		if(iResponse != null) { 
			EntityManager.getInstance().getWriter().beginTransaction();

			try { 
				// The timestamp row is keyed by servant, function and category id; a new row
				// starts at stamp 0, and an existing one only has its request time refreshed.
				JceTimeStamp iTimestamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName(), String.valueOf(mCategoryID));
				if(iTimestamp == null) {
					JceTimeStamp iNewTimestamp = new JceTimeStamp();
					iNewTimestamp.servantName = getServantName();
					iNewTimestamp.funcName = getFuncName();
					iNewTimestamp.param1 = String.valueOf(mCategoryID);
					iNewTimestamp.requestTime = System.currentTimeMillis();
					iNewTimestamp.timestamp = 0;
					JceTimeStampSql.getInstance().insert(iNewTimestamp);
				} else {
					iTimestamp.requestTime = System.currentTimeMillis();
					JceTimeStampSql.getInstance().update(iTimestamp);
				}
				ArrayList< SStoryx  > iStoryxList = iResponse.getVecStorys();
				if(iStoryxList != null && iStoryxList.size() > 0) {
					for (SStoryx iStoryx : iStoryxList) {
						Story iStory = wrapStory(iStoryx.getSStory(), true);
						// 跳过收费故事
						if(iStory == null||iStory.isMoney()) {
							continue;
						}
						
						// A radio album id wins over a regular one: a story with both gets the
						// radio id and album mode 1, and album name and order are copied only for
						// a regular album (mode 0).
						if(iStoryx.uRadioAlbumID > 0) {
							iStory.albumId = iStoryx.uRadioAlbumID;
							iStory.albumModeType = 1;
						} else if(iStoryx.uAlbumID > 0) {
							iStory.albumId = iStoryx.uAlbumID;
							iStory.storyAlbum = iStoryx.strAlbumName;
							iStory.albumOrder = (int)iStoryx.uOrderby;
							iStory.albumModeType = 0;
						}
						
						iResultList.add(iStory);
						
						// Stories without an album id skip the relation table; otherwise the link
						// is matched on album id, album mode, story id and story mode, then
						// updated in place or inserted.
						if(iStory.albumId > 0) {
							AlbumStoryRelation iRelation = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(iStory.albumId, 
																										iStory.albumModeType, 
																										iStory.storyId,
																										iStory.modeType);
							boolean operationAdd = false;
							if(iRelation == null) {
								operationAdd = true;
								iRelation = new AlbumStoryRelation();
							} 
							iRelation.storyId = iStory.storyId;
							iRelation.modeType = iStory.modeType;
							iRelation.albumId = iStory.albumId;
							iRelation.storyAlbum = iStory.storyAlbum;
							iRelation.albumOrder = iStory.albumOrder;
							iRelation.albumModeType = iStory.albumModeType;
							
							if(operationAdd) {
								EntityManager.getInstance().insert(iRelation);
							} else {
								EntityManager.getInstance().update(iRelation);
							}
							
						}
					}
				}
				
				// Old recommendations for the category are cleared even when no story survived the
				// filter, leaving it empty.
				CategorySql.getInstance().clearRecommandStorys(mCategoryID);
				if(iResultList.size() > 0) {
					CategorySql.getInstance().addCategoryRecommandStoryList(mCategoryID, iResultList);
				}
				
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch(Exception e) {
				
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		
		// The listener is called whether or not the transaction completed, with the stories
		// collected up to that point.
		if(mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(iResultList);
		}
		
		return new Object[]{
			iResultList
		};
	}
}
