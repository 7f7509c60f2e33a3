/*
 * Searches albums by name and stores the results. It sends an SSearchReq2 built from the shared
 * header, the album name and 3. On success each returned SAlbum is converted with wrapAlbum, and a
 * CategoryAlbumRelation row is inserted for it inside one transaction. The albums then go to the
 * listener and are returned in a one-element array.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SComm;
import KP.SGetAlbumsResp;
import KP.SSearchReq2;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.sql.CategoryAlbumRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetKeyAlbums extends AbsStoryServentRequest {

    final static public String FUNC_NAME = "getKeyAlbums";

    public RequestGetKeyAlbums(String albumName) {
        super(FUNC_NAME);
        SComm mSComm = getSComm();
        SSearchReq2 request = new SSearchReq2(mSComm, albumName, 3);
        addRequestParam("req", request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SGetAlbumsResp resp = (SGetAlbumsResp) response.get("resp");
        ArrayList<Album> list = null;
        if (resp != null) {
            // The reported total is narrowed to int and stored as albumCount on every relation row
            // of this page.
            int total = (int) resp.uTotal;
            EntityManager.getInstance().getWriter().beginTransaction();
            try {
                list = new ArrayList<>();
                Album album = null;
                SAlbum salbum = null;
                ArrayList<SAlbum> salbums = resp.vecAlbums;
                CategoryAlbumRelation relation = null;
                if (salbums != null && salbums.size() > 0) {
                    for (int i = 0; i < salbums.size(); i++) {
                        salbum = salbums.get(i);
                        album = wrapAlbum(salbum, true);
                        relation = new CategoryAlbumRelation();
                        relation.albumId = album.albumId;
                        relation.albumCount = total;
                        relation.storyCount = album.storyCount;
                        relation.albumModeType = album.modeType;
                        // sort follows the server's order, with 0 for the first album.
                        relation.sort = i;
                        CategoryAlbumRelationSql.getInstance().insert(relation);
                        list.add(album);
                    }
                }
                // If an exception is thrown mid-loop, this is skipped, but list still holds the
                // albums added before the failure and is still passed on.
                EntityManager.getInstance().getWriter().setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                EntityManager.getInstance().getWriter().endTransaction();
            }

        }
        // When resp is null, the listener gets a null list and the returned array holds a single
        // null.
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(list);
        }
        return new Object[]{list};
    }
}
