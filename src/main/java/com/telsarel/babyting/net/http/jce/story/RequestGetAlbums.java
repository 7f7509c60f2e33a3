/*
 * Loads the albums of a category page by page from the story servant and records them as
 * category-album relations. addParams sends the stored server stamp for the category together with
 * the page offset. onRequestSuccess saves the reply's stamp, decides whether to wipe the
 * category's relations, then inserts one relation per album with a sort that continues from the
 * offset. All database writes of one reply share a transaction. The listener receives the album
 * list, which is null when the reply is missing.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SComm;
import KP.SGetAlbumsReq;
import KP.SGetAlbumsResp;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CategoryAlbumRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetAlbums extends AbsStoryServentRequest {
	
	public static final String FUNC_NAME = "getAlbums";
	
	private long mCategoryId = -1;
	/**
	 * Index of the first album of the page. 0 marks the first page, and the offset also seeds each
	 * relation's sort.
	 */
	private long mOffset = 0;
	
	public RequestGetAlbums(long categoryId) {
		super(FUNC_NAME);
		mCategoryId = categoryId;
	}
	
	public RequestGetAlbums(long categoryId, long offset) {
		this(categoryId);
		mOffset = offset;
	}

	@Override
	protected void addParams() {
		JceTimeStamp aTS = JceTimeStampSql.getInstance().find("story", FUNC_NAME, String.valueOf(mCategoryId));
		// With no stored stamp, 0 is sent, as on a first fetch.
		long iTimeStamp = aTS == null ? 0 : aTS.timestamp;
		SComm aSComm = getSComm();
		aSComm.uStamp = iTimeStamp;
		aSComm.uLastID = mOffset;
		// The last id is the offset given, 0 for the first page, and the count is fixed at 999.
		aSComm.uCount = 999;
		// 此接口需要请求earn参数
		{
			aSComm.needMoney = true;
		}
		SGetAlbumsReq aReq = new SGetAlbumsReq();
		aReq.uCategoryID = mCategoryId;
		aReq.sComm = aSComm;
		addRequestParam("req", aReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		SGetAlbumsResp aResponseData = (SGetAlbumsResp) aPacket.get("resp");
		ArrayList<Album> aResult = null;
		if(aResponseData != null) {
			int aTotal = (int) aResponseData.uTotal;
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				JceTimeStamp aStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName(), String.valueOf(mCategoryId));
				// Stays 0 when no stamp row existed, so a first reply with a non-zero stamp counts
				// as changed.
				long oldTimestamp = 0;
				if(aStamp == null) {
					aStamp = new JceTimeStamp();
					aStamp.servantName = getServantName();
					aStamp.funcName = getFuncName();
					aStamp.param1 = String.valueOf(mCategoryId);
					aStamp.requestTime = System.currentTimeMillis();
					// The server's stamp replaces the stored one whether or not it changed, and
					// the next addParams sends it.
					aStamp.timestamp = aResponseData.uStamp;
					JceTimeStampSql.getInstance().insert(aStamp);
				} else {
					oldTimestamp = aStamp.timestamp;
					aStamp.requestTime = System.currentTimeMillis();
					aStamp.timestamp = aResponseData.uStamp;
					JceTimeStampSql.getInstance().update(aStamp);
				}
				// On the first page, old relations are dropped when the stamp changed or the server
				// sends 0; with an unchanged non-zero stamp, or on a later page, they stay and the new
				// rows are inserted next to them.
				if(mOffset == 0 && (oldTimestamp != aResponseData.uStamp || aResponseData.uStamp == 0)) {
					CategoryAlbumRelationSql.getInstance().deleteByCategory(mCategoryId);
				}
				aResult = new ArrayList<Album>();
				ArrayList<SAlbum> aAlbums = aResponseData.vecAlbums;
				if(aAlbums != null && aAlbums.size() > 0) {
					for(int i=0; i<aAlbums.size(); i++) {
						SAlbum aSAlbum = aAlbums.get(i);
						Album aAlbum = wrapAlbum(aSAlbum, true);
						CategoryAlbumRelation aRelation = new CategoryAlbumRelation();
						aRelation.categoryId = mCategoryId;
						aRelation.albumId = aAlbum.albumId;
						// albumCount is the server total for the category and is the same on every
						// row of this reply.
						aRelation.albumCount = aTotal;
						aRelation.storyCount = aAlbum.storyCount;
						aRelation.albumModeType = aAlbum.modeType;
						// The sort is the offset plus the position, so with offset 999 the first
						// album gets 999 and the third gets 1001.
						aRelation.sort = (int) mOffset + i;
						CategoryAlbumRelationSql.getInstance().insert(aRelation);
						aResult.add(aAlbum);
					}
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		// The list is null when the reply was null. If an exception interrupts the loop, the list
		// holds the albums wrapped before it.
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(aResult);
		
		return new Object[]{aResult};
	}
}
