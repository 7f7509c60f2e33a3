/*
 * Turns the goods index-page reply into stored rows in one transaction. It refreshes the request
 * stamp, empties both boutique tables, then converts and inserts each module with its relations.
 * The BoutiqueItem list goes to the listener and into the returned array. It is null when the
 * reply has no modules, and after an exception it holds only the items built before the failure.
 */
package com.telsarel.babyting.net.http.jce.merchandise;

import KP.SGetIndexPageGoodsRsp;
import KP.SIndexPageItem;
import KP.SIndexPageItemAlbum;
import KP.SIndexPageItemStory;
import KP.SIndexPageModuleGoods;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.BoutiqueItem;
import com.telsarel.babyting.database.entity.BoutiqueItemRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.BoutiqueItemRelationSql;
import com.telsarel.babyting.database.sql.BoutiqueItemSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the modules of the boutique (paid) page and replaces the stored ones. Each module
 * becomes a BoutiqueItem in server order (from 1) whose albums and stories become
 * BoutiqueItemRelation rows, as BoutiqueItemSql reads them back. The request time is stamped
 * under ("merchandise", "getIndexPageGoods").
 */
public class RequestGetBoutique extends AbsStoryMerchandiseRequest
{
    public static final String FUNC_NAME = "getIndexPageGoods";

    public RequestGetBoutique()
    {
        super(FUNC_NAME);
        addRequestParam("req", getSComm1());
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response)
    {
        ArrayList<BoutiqueItem> list = null;
        SGetIndexPageGoodsRsp rsp = (SGetIndexPageGoodsRsp) response.get("rsp");
        // Without modules the stored page stays and the listener gets null.
        if (rsp != null && rsp.vModules != null && rsp.vModules.size() > 0)
        {
            // Everything from the stamp update to the last insert is marked successful only at the
            // end. A thrown exception is printed and the transaction ends unmarked, yet the
            // listener is still called.
            EntityManager.getInstance().getWriter().beginTransaction();
            try
            {
                JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(SERVANT_NAME, FUNC_NAME);
                if (timeStamp == null)
                {
                    timeStamp = new JceTimeStamp();
                    timeStamp.servantName = SERVANT_NAME;
                    timeStamp.funcName = FUNC_NAME;
                    timeStamp.requestTime = System.currentTimeMillis();
                    JceTimeStampSql.getInstance().insert(timeStamp);
                }
                else
                {
                    timeStamp.requestTime = System.currentTimeMillis();
                    JceTimeStampSql.getInstance().update(timeStamp);
                }
                // Both tables are cleared first, so modules dropped by the server leave no rows or
                // relations behind.
                BoutiqueItemSql.getInstance().deleteAll();
                BoutiqueItemRelationSql.getInstance().deleteAll();

                list = new ArrayList<BoutiqueItem>();
                // Modules get itemOrder 1, 2, 3, ... in reply order.
                int order = 1;
                for (SIndexPageModuleGoods module : rsp.vModules)
                {
                    BoutiqueItem item = wrapBoutiqueItem(module, order++);
                    BoutiqueItemSql.getInstance().insert(item);
                    list.add(item);
                }
                EntityManager.getInstance().getWriter().setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                EntityManager.getInstance().getWriter().endTransaction();
            }
        }
        if (mListenerDispatcher != null)
        {
            mListenerDispatcher.onResponse(list);
        }
        return new Object[] { list };
    }

    /**
     * Builds the module's BoutiqueItem and inserts each relation row as a side effect, so it must
     * run inside the caller's transaction. The caller inserts the item row afterwards.
     */
    private BoutiqueItem wrapBoutiqueItem(SIndexPageModuleGoods module, int order)
    {
        BoutiqueItem item = new BoutiqueItem();
        item.id = module.uId;
        item.type = module.eType;
        item.title = module.strTitle;
        item.moreTitle = module.strMoreTitle;
        item.moreLink = module.strMoreLink;
        item.icon = module.strIcon;
        item.titleOpen = (int) module.uTitleOpen;
        item.lineOpen = (int) module.uLineOpen;
        item.itemOrder = order;
        item.mSubItems = new ArrayList<BoutiqueItemRelation>();
        // One counter covers albums first, then stories. A module with 2 albums and 3 stories
        // gives the albums orders 1 and 2 and the stories 3, 4 and 5; skipped entries take no
        // number.
        int relationOrder = 0;
        if (module.vItemAlbums != null)
        {
            for (SIndexPageItemAlbum indexAlbum : module.vItemAlbums)
            {
                // Albums lacking the item texts or the album itself are skipped and get no order.
                if (indexAlbum.item != null && indexAlbum.sAlbum != null)
                {
                    Album album = wrapAlbum(indexAlbum.sAlbum, true);
                    BoutiqueItemRelation relation = wrapRelation(indexAlbum.item, item.id, ++relationOrder);
                    relation.dataId = album.albumId;
                    relation.modeType = album.modeType;
                    // A server icon wins. When it is null or empty, the album's largest logo URL
                    // is used.
                    if (relation.iconUrl == null || relation.iconUrl.length() == 0)
                    {
                        relation.iconUrl = album.getAlbumMaxLogoUrl();
                    }
                    BoutiqueItemRelationSql.getInstance().insert(relation);
                    item.mSubItems.add(relation);
                }
            }
        }
        if (module.vItemStorys != null)
        {
            for (SIndexPageItemStory indexStory : module.vItemStorys)
            {
                // Stories lacking the item texts, the storyx or its story are skipped.
                if (indexStory.item != null && indexStory.sStoryx != null && indexStory.sStoryx.sStory != null)
                {
                    Story story = wrapStory(indexStory.sStoryx.sStory, true);
                    BoutiqueItemRelation relation = wrapRelation(indexStory.item, item.id, ++relationOrder);
                    relation.dataId = story.storyId;
                    relation.modeType = story.modeType;
                    if (relation.iconUrl == null || relation.iconUrl.length() == 0)
                    {
                        // Falls back to the thumbnail from getStoryThumbPicUrl(2) when the server
                        // gave no icon.
                        relation.iconUrl = story.getStoryThumbPicUrl(2);
                    }
                    BoutiqueItemRelationSql.getInstance().insert(relation);
                    item.mSubItems.add(relation);
                }
            }
        }
        // Reading the page back is limited to this many sub items.
        item.count = item.mSubItems.size();
        return item;
    }

    /**
     * Copies the server item's texts, count texts, stamp, status and icon into a relation under
     * module homeId. dataId and modeType are filled by the caller.
     */
    private static BoutiqueItemRelation wrapRelation(SIndexPageItem indexItem, long homeId, int order)
    {
        BoutiqueItemRelation relation = new BoutiqueItemRelation();
        relation.homeId = homeId;
        relation.serverItemId = indexItem.uId;
        relation.str1 = indexItem.strText1;
        relation.str2 = indexItem.strText2;
        relation.str3 = indexItem.strText3;
        relation.str4 = indexItem.strText4;
        relation.str5 = indexItem.strText5;
        relation.uStamp = indexItem.uStamp;
        relation.strCount = indexItem.strCountText;
        relation.strCountE = indexItem.strCountExtendText;
        relation.status = indexItem.eStatus;
        relation.relationOrder = order;
        relation.iconUrl = indexItem.strIconUrl;
        return relation;
    }
}
