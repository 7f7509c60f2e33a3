/*
 * Turns the discover index-page reply into stored rows in one database transaction. The request
 * stamp is refreshed, both discover tables are emptied, then each module is converted and inserted
 * together with its relations and click blocks. The same DiscoverItem objects go to the listener
 * and into the returned array. Story and album sub items appear as HomeItemRelation and click
 * items as HomeBlock.
 */
package com.telsarel.babyting.net.http.jce.discover;

import KP.SGetIndexPageDiscoverRsp;
import KP.SIndexPageItem;
import KP.SIndexPageItemAlbum;
import KP.SIndexPageItemClick;
import KP.SIndexPageItemStory;
import KP.SIndexPageModuleDiscover;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.DiscoverItem;
import com.telsarel.babyting.database.entity.DiscoverItemRelation;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.DiscoverItemRelationSql;
import com.telsarel.babyting.database.sql.DiscoverItemSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.jce.story.BaseRequestGetHome;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the modules of the discover page and replaces the stored ones. Each module becomes a
 * DiscoverItem in server order (from 1); its stories and albums become DiscoverItemRelation rows,
 * its click blocks HomeBlock rows linked by relation, as DiscoverItemSql reads them back. The
 * request time is stamped under ("discover", "getIndexPageDiscover").
 */
public class RequestGetDiscover extends AbsStoryDiscoverRequest {
	public static final String FUNC_NAME = "getIndexPageDiscover";

	public RequestGetDiscover() {
		super(FUNC_NAME);
		addRequestParam("req", getSComm1());
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		ArrayList<DiscoverItem> list = null;
		SGetIndexPageDiscoverRsp rsp = (SGetIndexPageDiscoverRsp) response.get("rsp");
		// Without modules the stored page stays and the listener gets null.
		if (rsp != null && rsp.vModules != null && rsp.vModules.size() > 0) {
			// The stamp update, deletes and inserts share one transaction, and it is marked
			// successful only after every module is inserted. If anything throws, the exception is
			// only printed, the transaction ends unmarked, and the listener still gets the list as
			// far as it was built.
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(SERVANT_NAME, FUNC_NAME);
				if (timeStamp == null) {
					timeStamp = new JceTimeStamp();
					timeStamp.servantName = SERVANT_NAME;
					timeStamp.funcName = FUNC_NAME;
					timeStamp.requestTime = System.currentTimeMillis();
					JceTimeStampSql.getInstance().insert(timeStamp);
				} else {
					timeStamp.requestTime = System.currentTimeMillis();
					JceTimeStampSql.getInstance().update(timeStamp);
				}
				// Both tables are cleared before inserting, so modules the server no longer sends
				// leave no rows behind. HomeBlock rows written for click items are not cleared
				// here.
				DiscoverItemSql.getInstance().deleteAll();
				DiscoverItemRelationSql.getInstance().deleteAll();

				list = new ArrayList<DiscoverItem>();
				// Modules get itemOrder 1, 2, 3, ... in reply order; for example, the third module
				// gets 3.
				int order = 1;
				for (SIndexPageModuleDiscover module : rsp.vModules) {
					DiscoverItem item = wrapDiscoverItem(module, order++);
					DiscoverItemSql.getInstance().insert(item);
					list.add(item);
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(list);
		}
		return new Object[] { list };
	}

	/**
	 * Builds the module's DiscoverItem and inserts all its relation rows as a side effect, so it
	 * has to run inside the caller's transaction. The item row itself is inserted by the caller
	 * after this returns.
	 */
	private DiscoverItem wrapDiscoverItem(SIndexPageModuleDiscover module, int order) {
		DiscoverItem item = new DiscoverItem();
		item.id = module.uId;
		item.type = module.eType;
		item.title = module.strTitle;
		item.moreTitle = module.strMoreTitle;
		item.moreLink = module.strMoreLink;
		item.icon = module.strIcon;
		item.titleOpen = (int) module.uTitleOpen;
		item.lineOpen = (int) module.uLineOpen;
		item.itemOrder = order;
		item.mSubItems = new ArrayList<Object>();
		// One counter spans stories, then albums, then clicks. A module with 2 stories, 1 album
		// and 1 click gets relation orders 1, 2, 3 and 4; skipped entries take no number.
		int relationOrder = 0;
		if (module.vItemStorys != null) {
			for (SIndexPageItemStory indexStory : module.vItemStorys) {
				// Entries without the item texts, the storyx or its story are skipped entirely,
				// with no relation and no sub item.
				if (indexStory.item != null && indexStory.sStoryx != null && indexStory.sStoryx.sStory != null) {
					Story story = wrapStory(indexStory.sStoryx.sStory, true);
					DiscoverItemRelation relation = wrapRelation(indexStory.item, item.id, ++relationOrder);
					relation.dataId = story.storyId;
					relation.modeType = story.modeType;
					// A server icon wins. When it is null or empty, the story's thumbnail from
					// getStoryThumbPicUrl(2) is used instead.
					if (relation.iconUrl == null || relation.iconUrl.length() == 0) {
						relation.iconUrl = story.getStoryThumbPicUrl(2);
					}
					DiscoverItemRelationSql.getInstance().insert(relation);
					item.mSubItems.add(pageItem(indexStory.item, relation));
				}
			}
		}
		if (module.vItemAlbums != null) {
			for (SIndexPageItemAlbum indexAlbum : module.vItemAlbums) {
				if (indexAlbum.item != null && indexAlbum.sAlbum != null) {
					Album album = wrapAlbum(indexAlbum.sAlbum, true);
					DiscoverItemRelation relation = wrapRelation(indexAlbum.item, item.id, ++relationOrder);
					relation.dataId = album.albumId;
					relation.modeType = album.modeType;
					if (relation.iconUrl == null || relation.iconUrl.length() == 0) {
						relation.iconUrl = album.getAlbumMaxLogoUrl();
					}
					DiscoverItemRelationSql.getInstance().insert(relation);
					item.mSubItems.add(pageItem(indexAlbum.item, relation));
				}
			}
		}
		if (module.vItemClicks != null) {
			for (SIndexPageItemClick indexClick : module.vItemClicks) {
				// Click items are written as HomeBlock rows through insertOrUpdate. Their relation
				// only points at the block id and status, with no texts or icon of its own, and
				// the sub item handed on is the block itself.
				HomeBlock block = BaseRequestGetHome.wrapHomeItemBlock(indexClick);
				EntityManager.getInstance().insertOrUpdate(block);
				DiscoverItemRelation relation = new DiscoverItemRelation();
				relation.homeId = item.id;
				relation.dataId = block.id;
				relation.relationOrder = ++relationOrder;
				relation.status = indexClick.eStatus;
				DiscoverItemRelationSql.getInstance().insert(relation);
				item.mSubItems.add(block);
			}
		}
		// Reading the page back is limited to this many sub items.
		item.count = item.mSubItems.size();
		return item;
	}

	/**
	 * The discover page's lists (FindPageInfoFragment) read their items as HomeItemRelation, with
	 * the item's server id and extended texts (its link and count); the stored row stays a
	 * DiscoverItemRelation.
	 */
	private static HomeItemRelation pageItem(SIndexPageItem indexItem, DiscoverItemRelation relation) {
		HomeItemRelation page = new HomeItemRelation();
		// The page id is the server item id narrowed to int, while serverItemId keeps the full
		// value copied from the relation.
		page.id = (int) indexItem.uId;
		page.homeId = relation.homeId;
		page.serverItemId = relation.serverItemId;
		page.dataId = relation.dataId;
		page.modeType = relation.modeType;
		page.str1 = relation.str1;
		page.str2 = relation.str2;
		page.str3 = relation.str3;
		page.str4 = relation.str4;
		page.str5 = relation.str5;
		page.strCount = relation.strCount;
		page.strCountE = relation.strCountE;
		// The extended texts are taken from the server item because wrapRelation does not copy
		// them, so they exist only on this page object.
		page.strExtend1 = indexItem.strExtend1;
		page.strExtend2 = indexItem.strExtend2;
		page.strExtend3 = indexItem.strExtend3;
		page.iconUrl = relation.iconUrl;
		page.status = relation.status;
		page.relationOrder = relation.relationOrder;
		page.uStamp = relation.uStamp;
		return page;
	}

	/**
	 * Copies the server item's texts, count texts, stamp, status and icon into a new relation
	 * under module homeId. dataId and modeType are left for the caller to fill.
	 */
	private static DiscoverItemRelation wrapRelation(SIndexPageItem indexItem, long homeId, int order) {
		DiscoverItemRelation relation = new DiscoverItemRelation();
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
