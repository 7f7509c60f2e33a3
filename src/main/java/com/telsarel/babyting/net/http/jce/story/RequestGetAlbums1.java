/*
 * Requests full album data for a given list of album ids in one call. It hands the wrapped albums
 * to the listener together with the ids the server marks invalid. The whole request is built in
 * the constructor, as a single page sized to the id list.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SComm1;
import KP.SGetAlbums1Req;
import KP.SGetAlbums1Rsp;
import KP.SPage;

import com.telsarel.babyting.database.entity.Album;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetAlbums1 extends AbsStoryServentRequest {
	
	public static final String FUNC_NAME = "getAlbums1";
	
	public RequestGetAlbums1(ArrayList<Long> albumids) {
		super(FUNC_NAME);
		SComm1 iSComm = getSComm1();
		SGetAlbums1Req aReq = new SGetAlbums1Req();
		aReq.sComm = iSComm;
		// With a null id list the page length falls back to 20. Otherwise it equals the number of
		// ids, so every id fits on the one page.
		int length = 20;
		if (albumids != null) {
			length = albumids.size();
		}
		SPage iPage = new SPage(0,0,length, true);
		aReq.sPage = iPage;
		aReq.uIDs = albumids;
		addRequestParam("req", aReq);
	}

	

	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMessage,
			Object aRespnoseData) {
		if(mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(aErrorType, aErrorMessage, aRespnoseData);
		}
		return null;
	}



	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		// This reply is read under the key rsp, not resp.
		SGetAlbums1Rsp aResponseData = (SGetAlbums1Rsp) aPacket.get("rsp");
		ArrayList<Long> invalidlist = null;
		ArrayList<Album> aResult = null;
		if(aResponseData != null) {
			invalidlist = aResponseData.uInvalidIDs;
				aResult = new ArrayList<Album>();
				ArrayList<SAlbum> aAlbums = aResponseData.albums;
				if(aAlbums != null && aAlbums.size() > 0) {
					for(int i=0; i<aAlbums.size(); i++) {
						SAlbum aSAlbum = aAlbums.get(i);
						Album aAlbum = wrapAlbum(aSAlbum, true);
						aResult.add(aAlbum);
					}
				}
		}
		if(mListenerDispatcher != null)
			mListenerDispatcher.onResponse(aResult, invalidlist);
		// Results reach callers only through the listener, since both this method and
		// onRequestError return null.
		return null;
	}
}
