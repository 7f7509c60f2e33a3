package com.telsarel.babyting.net.http.jce.story;

import KP.SAlbum;
import KP.SGetAlbumsResp;
import KP.SSearchReq3;
import KP.SearchType;

import com.telsarel.babyting.database.entity.Album;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the albums recommended beside an album (radio albums by id + 10000000). Like
 * RequestGetKeyAlbums the albums are stored, but no category relation is written for them.
 */
public class RequestGetSpareKeyAlbums extends AbsStoryServentRequest {

    public static final String FUNC_NAME = "getSpareKeyAlbums";

    public RequestGetSpareKeyAlbums(long albumId) {
        super(FUNC_NAME);
        addRequestParam("req", new SSearchReq3(getSComm(), albumId, SearchType._Search_Album));
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SGetAlbumsResp resp = (SGetAlbumsResp) response.get("resp");
        ArrayList<Album> list = null;
        if (resp != null) {
            list = new ArrayList<Album>();
            if (resp.vecAlbums != null) {
                for (SAlbum salbum : resp.vecAlbums) {
                    list.add(wrapAlbum(salbum, true));
                }
            }
        }
        // The list is null when the reply had no payload.
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(list);
        }
        return new Object[] { list };
    }
}
