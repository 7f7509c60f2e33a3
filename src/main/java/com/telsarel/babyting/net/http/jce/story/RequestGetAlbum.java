/*
 * Fetches a single album by ID and turns the server reply into a local Album entity through
 * wrapAlbum. The listener and the return array receive that album, which is null when the reply
 * has no "resp" entry.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SComm;
import KP.SGetAlbumReq;

import com.telsarel.babyting.database.entity.Album;
import com.qq.jce.wup.UniPacket;

public class RequestGetAlbum extends AbsStoryServentRequest {
    public static final String FUNC_NAME = "getAlbum";

    public RequestGetAlbum(long albumId) {
        super(FUNC_NAME);
        SComm sComm = getSComm();
        // The request carries the album ID together with the common SComm header.
        SGetAlbumReq request = new SGetAlbumReq(albumId, sComm);
        addRequestParam("req", request);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        Album album = null;
        SAlbum sAlbum = (SAlbum) response.get("resp");
        if (sAlbum != null) {
            album = wrapAlbum(sAlbum, true);
        }
        // The listener is called even when the album is null.
        if (mListenerDispatcher != null)
            mListenerDispatcher.onResponse(album);
        return new Object[] { album };
    }

}
