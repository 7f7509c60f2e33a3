/*
 * Fetches the automatic album list from the merchandise servant and turns it into a single
 * boutique item. Each album is saved through wrapAlbum inside one write transaction, and each one
 * becomes a relation under that item. The finished item goes to the listener and is also returned
 * as the only result. Errors go through the base handler's code-to-message mapping.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

import KP.SAlbum;
import KP.SGetAlbumsResp;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.BoutiqueItem;
import com.telsarel.babyting.database.entity.BoutiqueItemRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetAutoAlbumsCargos extends AbsStoryMerchandiseRequest
{
    public static final String FUNC_NAME = "getAutoAlbumsCargos";
    
    public RequestGetAutoAlbumsCargos()
    {
        super(FUNC_NAME);
        // The request carries only the common "req" parameter, so the server decides which albums
        // to return.
        addRequestParam("req", getSComm1());
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response)
    {
        // A missing "rsp" gives null, and the listener then still receives an empty boutique item.
        SGetAlbumsResp resp = (SGetAlbumsResp) response.get("rsp");
        
        BoutiqueItem iItem = new BoutiqueItem();
        // The item is built with type 5 and with line and title off before any album is read, so
        // it exists even with no albums.
        iItem.type = 5;
        iItem.lineOpen = 0;
        iItem.titleOpen = 0;
        iItem.mSubItems = new ArrayList<BoutiqueItemRelation>();
        if(resp != null)
        {
            int total = (int) resp.uTotal;
            
            // All album and cargo writes share one transaction. setTransactionSuccessful is
            // reached only when every album wraps without throwing, and endTransaction always runs
            // in finally.
            EntityManager.getInstance().getWriter().beginTransaction();
            try
            {
                ArrayList<SAlbum> salbums = resp.vecAlbums;
                if (null != salbums && salbums.size() > 0)
                {
                    for (int i = 0; i < salbums.size(); i++)
                    {
                        SAlbum salbum = salbums.get(i);
                        // insertDB is true, so each album is saved and never null here. Its mode
                        // type and id become the relation's key into the album table.
                        Album iAlbum = wrapAlbum(salbum, true);
                        
                        BoutiqueItemRelation iRelation = new BoutiqueItemRelation();
                        iRelation.modeType = iAlbum.modeType;
                        // The relation's homeId is the id the item holds at this point. The item
                        // is built here and not saved in this method.
                        iRelation.homeId = iItem.id;
                        iRelation.dataId = iAlbum.albumId;
                        
                        if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0)
                        {
                            // A fresh relation has no icon url, so it always takes the album's
                            // largest logo url.
                            iRelation.iconUrl = iAlbum.getAlbumMaxLogoUrl();
                        }
                        iRelation.str1 = iAlbum.albumName;
                        iRelation.str2 = iAlbum.strDesc;
                        
                        iItem.mSubItems.add(iRelation);
                    }
                }

                EntityManager.getInstance().getWriter().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                
            }
            finally
            {
                EntityManager.getInstance().getWriter().endTransaction();
            }
        }
        
        if (mListenerDispatcher != null)
        {
            // Unlike the base class, the listener gets the built item, not the raw packet. If the
            // loop failed part way, the item holds only the relations added before the exception.
            mListenerDispatcher.onResponse(iItem);
        }
        return new Object[]{iItem};
    }

    @Override
    public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData)
    {
        // Delegates to the base handler, which swaps the server message for the one mapped from
        // errorCode.
        return super.onRequestError(errorCode, errorMessage, aRespnoseData);
    }

}
