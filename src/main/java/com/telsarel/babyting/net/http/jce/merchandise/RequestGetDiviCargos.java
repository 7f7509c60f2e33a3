/*
 * Sends the division id with the common header, then maps each album of the reply, in order, to a
 * BoutiqueAlbum. Each one holds the wrapped Album and, when the server sent goods for it, a Cargo.
 * No album is filtered out, and the same list goes to the listener and into the returned array.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

import KP.SAlbum;
import KP.SGetAlbumsReq;
import KP.SGetAlbumsResp;

import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the paid albums of one boutique division. Albums and their goods are stored; the
 * listener gets them paired as BoutiqueAlbum, always as a list.
 */
public class RequestGetDiviCargos extends AbsStoryMerchandiseRequest
{
    public static final String FUNC_NAME = "getDiviCargos";

    public RequestGetDiviCargos(long homeId)
    {
        super(FUNC_NAME);
        addRequestParam("req", new SGetAlbumsReq(homeId, getSComm()));
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response)
    {
        ArrayList<BoutiqueAlbum> albums = new ArrayList<BoutiqueAlbum>();
        SGetAlbumsResp rsp = (SGetAlbumsResp) response.get("rsp");
        // A missing reply or album list yields an empty list rather than null.
        if (rsp != null && rsp.vecAlbums != null)
        {
            for (SAlbum sAlbum : rsp.vecAlbums)
            {
                BoutiqueAlbum boutiqueAlbum = new BoutiqueAlbum();
                boutiqueAlbum.mAlbum = wrapAlbum(sAlbum, true);
                // Without goods, mCargo is not assigned, so readers should allow a BoutiqueAlbum
                // with no Cargo.
                if (sAlbum.sCargo != null)
                {
                    boutiqueAlbum.mCargo = new Cargo();
                    boutiqueAlbum.mCargo.wrapCargo(sAlbum.sCargo);
                }
                albums.add(boutiqueAlbum);
            }
        }
        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponse(albums);
        }
        return new Object[] { albums };
    }
}
