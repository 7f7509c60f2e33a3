/*
 * Loads one page of a collection's stories and mirrors it into the collection-story relation table
 * inside a single transaction. A last story id of 0 marks the first page. Only then is the
 * collection's timestamp row refreshed and its existing relations deleted, so later pages add to
 * the rebuilt set. The listener and the return value receive the page together with the server's
 * total count.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetStoryxsReq;
import KP.SGetStoryxsResp;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.CollectionStoryRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.CollectionRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetCollectionStorys extends AbsStoryServentRequest { 
	public static final String FUNC_NAME = "getCollectionStorys";
	private long mCollectionId = -1;
	/**
	 * Id and mode type of the last story already shown; together they form the paging cursor sent
	 * as uLastID.
	 */
	private long mLastId = 0;
	private int mLastStoryModeType;
	
	public RequestGetCollectionStorys(long collectionId,
			long lastStoryId, int lastStoryModeType) {
		super(FUNC_NAME);
		this.mCollectionId = collectionId;
		this.mLastId = lastStoryId;
		this.mLastStoryModeType = lastStoryModeType;
	}
	
	@Override
	protected void addParams() {
		SComm mSComm = getSComm();
		// Radio entries are shifted into a separate id range: a radio with id 42 is sent as
		// 10000042, and a story with id 42 as 42.
		if(mLastId == 0) {
			mSComm.uLastID = mLastId;
		} else {
			//如果上一条故事id不为0，则需要判断它是故事还是电台,如果是故事，则直接使用id,如果是电台，则在原有id的基础上加10000000
			mSComm.uLastID = mLastStoryModeType == 0 ? mLastId : mLastId + 10000000L;
		}

		SGetStoryxsReq iRequest=new SGetStoryxsReq();
		iRequest.setUID(mCollectionId);
		iRequest.setSComm(mSComm);
		addRequestParam("req", iRequest);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetStoryxsResp iResponse = (SGetStoryxsResp)response.get("resp");
		// Stays null when the response has no resp object, so the listener then gets null with a
		// total of 0.
		ArrayList< Story > iResultList = null;
		int total = 0;
		
		if(iResponse != null) {
			total = (int)iResponse.getUTotal();
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				if(mLastId == 0) {
					JceTimeStamp iTimestamp = JceTimeStampSql.getInstance().find("story", FUNC_NAME, String.valueOf(mCollectionId));
					if(iTimestamp == null) {
						JceTimeStamp iNewTimestamp = new JceTimeStamp();
						iNewTimestamp.servantName = getServantName();
						iNewTimestamp.funcName = getFuncName();
						iNewTimestamp.param1 = String.valueOf(mCollectionId);
						iNewTimestamp.requestTime = System.currentTimeMillis();
						iNewTimestamp.timestamp = 0;
						JceTimeStampSql.getInstance().insert(iNewTimestamp);
					} else {
						iTimestamp.requestTime = System.currentTimeMillis();
						JceTimeStampSql.getInstance().update(iTimestamp);
					}
					
					CollectionRelationSql.getInstance().deleteByCollectionId(mCollectionId);
					
				}
				
				iResultList = new ArrayList< Story >();
				
				ArrayList< SStoryx > iTempStorys = iResponse.getVecStorys();
				if(iTempStorys != null && iTempStorys.size() > 0) {
					Story iTempStory = null;
					SStoryx iTempSStoryx = null;
					for(int i = 0; i < iTempStorys.size(); i++) {
						iTempSStoryx = iTempStorys.get(i);
						iTempStory = wrapStory(iTempSStoryx.getSStory(), true);
						
						if(iTempStory != null) {
							// A radio album id takes priority; album name and order are copied
							// only for a regular album.
							if(iTempSStoryx.uRadioAlbumID > 0) {
								iTempStory.albumId = iTempSStoryx.uRadioAlbumID;
								iTempStory.albumModeType = 1;
							} else if(iTempSStoryx.uAlbumID > 0) {
								iTempStory.albumId = iTempSStoryx.uAlbumID;						
								iTempStory.storyAlbum = iTempSStoryx.strAlbumName;
								iTempStory.albumOrder = (int)iTempSStoryx.uOrderby;
								iTempStory.albumModeType = 0;
							}
							
							boolean operationAdd = false;
							// The relation is matched on collection, album id, album mode, story
							// id and story mode; a match is updated in place, otherwise a new row
							// is inserted.
							CollectionStoryRelation iRelation = CollectionRelationSql.getInstance().find(mCollectionId, iTempStory.albumId, iTempStory.albumModeType, iTempStory.storyId, iTempStory.modeType);
							if(iRelation == null) {
								operationAdd = true;
								iRelation = new CollectionStoryRelation();
							}
							
							iRelation.storyId = iTempStory.storyId;
							iRelation.storyModeType = iTempStory.modeType;
							iRelation.collectionId = mCollectionId;
							iRelation.albumId = iTempStory.albumId;
							iRelation.storyAlbum = iTempStory.storyAlbum;
							iRelation.albumOrder = iTempStory.albumOrder;
							iRelation.albumModeType = iTempStory.albumModeType;
							
							if(operationAdd) {
								CollectionRelationSql.getInstance().insert(iRelation);
							} else {
								CollectionRelationSql.getInstance().update(iRelation);
							}
							
							iResultList.add(iTempStory);
						}
					}
				}
				
				// The first-page delete and this page's relation writes share one transaction,
				// which ends without the success mark if anything threw.
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch(Exception e) {
				
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		
		if(mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(iResultList, total);
		}
		
		return new Object[]{
			iResultList, total
		};
	}
}
