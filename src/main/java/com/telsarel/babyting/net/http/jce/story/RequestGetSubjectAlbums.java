/*
 * Fetches the albums of one subject, converts each with the inherited wrapAlbum inside a writer
 * transaction, and hands the album list and the reply's subject to both the listener and the
 * caller.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SGetSubjectAlbumsReq;
import KP.SGetSubjectAlbumsRsp;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 获取专题下的专辑列表
 */
public class RequestGetSubjectAlbums extends AbsStoryServentRequest{

	private static final String FUNC_NAME = "getSubjectAlbums";
	
	/**
	 * 获取对应的专辑列表
	 * @param subjectId 所属专题的 subjectID 
	 */
	public RequestGetSubjectAlbums(long subjectId) {
		super(FUNC_NAME);
		SGetSubjectAlbumsReq req = new SGetSubjectAlbumsReq(subjectId, getSComm());
		addRequestParam("req", req);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		ArrayList<Album> albums = new ArrayList<Album>();
		// Expects a non-null response whose "rsp" has a non-null vecAlbums.
		SGetSubjectAlbumsRsp rsp = (SGetSubjectAlbumsRsp) response.get("rsp");
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			ArrayList<SAlbum> salbums = rsp.vecAlbums;
			for (int i = 0; i < salbums.size(); i++) {
				SAlbum sAlbum = salbums.get(i);
				Album album = wrapAlbum(sAlbum, true);
				albums.add(album);
			}
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		if(mListenerDispatcher != null){
			mListenerDispatcher.onResponse(albums, rsp.getSSubject());
		}
		// Element 0 is the album list, element 1 the subject from the reply.
		return new Object[]{albums, rsp.getSSubject()};
	}
}
