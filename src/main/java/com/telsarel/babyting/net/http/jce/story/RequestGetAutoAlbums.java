/*
 * Asks the story servant for an automatically chosen album list and packs it into a home item
 * whose sub items describe each album. The item is assembled in memory and handed to the listener
 * and to the returned array.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SComm;
import KP.SGetAlbumsResp;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetAutoAlbums extends AbsStoryServentRequest {
	
	public static final String FUNC_NAME = "getAutoAlbums";

	public RequestGetAutoAlbums() {
		super(FUNC_NAME);
		SComm aSComm = getSComm();
		// The common SComm is sent as the whole request, with no request struct around it.
		addRequestParam("req", aSComm);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		// The reply is decoded with the same type as getAlbums, so uTotal and vecAlbums are read
		// the same way.
		SGetAlbumsResp aResponseData = (SGetAlbumsResp) aPacket.get("resp");
		HomeItem iItem = new HomeItem();
		iItem.type = 23;
		iItem.lineOpen = 0;
		iItem.titleOpen = 0;
		
		iItem.mSubItems = new ArrayList<HomeItemRelation>();
		// A null reply still yields the item, with an empty sub-item list.
		if(aResponseData != null) {
			int aTotal = (int) aResponseData.uTotal;
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				ArrayList<SAlbum> aAlbums = aResponseData.vecAlbums;
				if(aAlbums != null && aAlbums.size() > 0) {
					for(int i=0; i<aAlbums.size(); i++) {
						SAlbum aSAlbum = aAlbums.get(i);
						Album aAlbum = wrapAlbum(aSAlbum, true);
						HomeItemRelation iRelation = new HomeItemRelation();
						iRelation.modeType = aAlbum.modeType;
						// homeId takes iItem.id, which this method does not assign.
						iRelation.homeId = iItem.id;
						iRelation.dataId = aAlbum.albumId;
						// The icon falls back to the album's largest logo when the relation has
						// none.
						if(iRelation.iconUrl == null || iRelation.iconUrl.length() == 0)
						{
							iRelation.iconUrl = aAlbum.getAlbumMaxLogoUrl();
						}
						iRelation.str1 = aAlbum.albumName;
						iRelation.str2 = aAlbum.strDesc;
						iItem.mSubItems.add(iRelation);
					}
				}
			
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(iItem);
		
		return new Object[]{iItem};
	}
	
	/**
	 * Overrides without change, so the superclass decides how errors are reported.
	 */
	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMessage, Object aRespnoseData) {
		return super.onRequestError(aErrorType, aErrorMessage, aRespnoseData);
	}
}
