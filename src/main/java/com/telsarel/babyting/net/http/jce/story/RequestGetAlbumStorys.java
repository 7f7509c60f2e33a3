/*
 * Fetches the stories of one album from the story servant, turns each into a Story and, by
 * default, mirrors them in the local database. The caller builds the request with the album and
 * the last story it already holds, and sets the optional flags through the setters before the
 * request is sent. addParams then encodes the paging cursor, and onRequestSuccess decodes the
 * reply. When storing, a first page (last id 0) refreshes the album's request-time stamp and
 * clears its album-story relations, while later pages continue the stored sort numbers. The list
 * and the server total go both to the listener and into the returned array.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetAlbumStorysReq;
import KP.SGetAlbumStorysResp;
import KP.SStory;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetAlbumStorys extends AbsStoryServentRequest {
	
	public static final String FUNC_NAME = "getAlbumStorys";
	
	private long mAlbumId = -1;
	/**
	 * Paging cursor: 0 means the first page. The mode type below decides how a non-zero id is
	 * encoded in addParams.
	 */
	private long mLastStoryId = 0;
	private int mLastStoryModeType = 0;
	private String mAlbumName;
	/**
	 * When false, onRequestSuccess only wraps the stories. It writes no stamp and no relation, and
	 * it reads no sort.
	 */
	private boolean mIsStoreDB = true;
	private CargoPoint mPoint = null;
	private boolean iSetPayStatus = false;// 是否设置pay状态
	private boolean isMoney = false;// 指定该次下载是否为money

	
	public RequestGetAlbumStorys(long albumid, String albumName, long laststoryid, int lastModeType) {
		super(FUNC_NAME);
		mAlbumId = albumid;
		this.mAlbumName = albumName;
		mLastStoryId = laststoryid;
		mLastStoryModeType = lastModeType;
	}

	@Override
	protected void addParams() {
		SComm aSComm = getSComm();
		if(mLastStoryId > 0) {
			// A non-zero mode type shifts the id by 10000000, so story 500 with mode type 1 is
			// sent as 10000500, while mode type 0 sends 500 unchanged.
			aSComm.uLastID = mLastStoryModeType == 0 ? mLastStoryId : (mLastStoryId + 10000000);
		} else {
			aSComm.uLastID = 0;
		}
		SGetAlbumStorysReq aReq = new SGetAlbumStorysReq();
		aReq.uAlbumID = mAlbumId;
		aReq.sComm = aSComm;
		addRequestParam("req", aReq);
	}

	public void setIsStoreDB(boolean isStoreDB) {
		mIsStoreDB = isStoreDB;
	}
	
	public void setCargoPoint(CargoPoint iPoint) {
		this.mPoint = iPoint;
	}

	/**
	 * 设置是否设置pay状态
	 */
	public void setPayStatus(boolean iSetPayStatus) {
		this.iSetPayStatus = iSetPayStatus;
	}

	/**
	 * 设置该次下载是否为money
	 */
	public void setIsMoney(boolean isMoney) {
		this.isMoney = isMoney;
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		SGetAlbumStorysResp aResponseData = (SGetAlbumStorysResp) aPacket.get("resp");
		int aTotal = 0;
		ArrayList<Story> aResult = null;
		if(aResponseData != null) {
			aTotal = (int) aResponseData.uTotal;
			if(mIsStoreDB) {
				EntityManager.getInstance().getWriter().beginTransaction();
				try {
					if(mLastStoryId == 0) {
						// The stamp is keyed by servant, function and album id. Only its request
						// time changes here, and a newly created stamp starts with timestamp 0.
						JceTimeStamp aStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName(), String.valueOf(mAlbumId));
						if(aStamp == null) {
							aStamp = new JceTimeStamp();
							aStamp.servantName = getServantName();
							aStamp.funcName = getFuncName();
							aStamp.param1 = String.valueOf(mAlbumId);
							aStamp.requestTime = System.currentTimeMillis();
							aStamp.timestamp = 0;
							JceTimeStampSql.getInstance().insert(aStamp);
						} else {
							aStamp.requestTime = System.currentTimeMillis();
							JceTimeStampSql.getInstance().update(aStamp);
						}
						// On the first page the album's relations are cleared, so the loop below
						// rebuilds them from this reply rather than updating earlier rows.
						AlbumStoryRelationSql.getInstance().deleteByAlbumId(mAlbumId, 0);
					}
					aResult = new ArrayList<Story>();
					ArrayList<SStory> aStorys = aResponseData.vecStorys;
					if(aStorys != null && aStorys.size() > 0) {
						// Sort numbers continue after the highest stored for this album. If
						// getLastSort returns 9, the stories here get album orders 10, 11, 12 and
						// so on.
						int aSort = StorySql.getInstance().getLastSort(mAlbumId, 0) + 1;
						for(int i=0; i<aStorys.size(); i++) {
							SStory aSStory = aStorys.get(i);
							Story aStory = wrapStory(aSStory, mIsStoreDB, mPoint, iSetPayStatus, isMoney);
							aStory.albumId = mAlbumId;
							aStory.storyAlbum = mAlbumName;
							aStory.albumOrder = aSort + i;
							aStory.albumModeType = 0;
							// The lookup matches album, album mode 0, story and story mode, so a
							// story that is already linked gets its row updated instead of a
							// second row.
							AlbumStoryRelation aRelation = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(aStory.albumId, 0, aStory.storyId, aStory.modeType);
							boolean isNew = false;
							if(aRelation == null) {
								aRelation = new AlbumStoryRelation();
								isNew = true;
							}
							aRelation.albumId = aStory.albumId;
							aRelation.storyId = aStory.storyId;
							aRelation.storyAlbum = aStory.storyAlbum;
							aRelation.albumOrder = aStory.albumOrder;
							// Every relation carries the server total for the album, not the size
							// of this page.
							aRelation.storyCount = aTotal;
							aRelation.albumModeType = 0;
							aRelation.modeType = aStory.modeType;
							if(isNew) {
								EntityManager.getInstance().insert(aRelation);
							} else {
								EntityManager.getInstance().update(aRelation);
							}
							aResult.add(aStory);
						}
					}
					// Reached only when no step threw. endTransaction in the finally block closes
					// the transaction on both paths.
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			} else {
				// Without storing, each story gets the album id, name and album mode but no album
				// order, since no sort is read.
				aResult = new ArrayList<Story>();
				ArrayList<SStory> aStorys = aResponseData.vecStorys;
				if(aStorys != null && aStorys.size() > 0) {
					for(int i=0; i<aStorys.size(); i++) {
						SStory aSStory = aStorys.get(i);
						Story aStory = wrapStory(aSStory, mIsStoreDB, mPoint, iSetPayStatus, isMoney);
						aStory.albumId = mAlbumId;
						aStory.storyAlbum = mAlbumName;
						aStory.albumModeType = 0;
						aResult.add(aStory);
					}
				}
			}
		}
		// On a null reply, the listener and the caller get a null list and a total of 0.
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(aResult, aTotal);
		
		return new Object[]{aResult, aTotal};
	}
}
