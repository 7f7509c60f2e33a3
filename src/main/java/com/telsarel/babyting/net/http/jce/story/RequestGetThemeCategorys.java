/*
 * Sends the theme-category request and, on success, saves the returned categories, their album
 * links and the server timestamp to the local database in one transaction, then passes the results
 * to the listener. onRequestSuccess drives the flow. It records the timestamp through
 * updateJceTimeStamp. Then, for each category, it clears the old category–album links, upserts the
 * category through wrapThemeCategory using its list position as the order, and inserts a new link
 * row for each album. The listener and the return value both get the category list, a map from
 * category id to its albums, and the total.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetThemeCategorysReq;
import KP.SGetThemeCategorysResp;
import KP.SThemeAlbum;
import KP.SThemeCategory;

import android.support.v4.util.LongSparseArray;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.ThemeCategoryAlbumRelation;
import com.telsarel.babyting.database.sql.CategorySql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.ThemeCategoryAlbumRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * <p>
 * 分类主题故事请求，返回分类及其下的主题专辑
 * </p>
 */
public class RequestGetThemeCategorys extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getThemeCategorys";

	public RequestGetThemeCategorys() {
		super(FUNC_NAME);
		// The request body holds only the common header built by getSComm.
		SGetThemeCategorysReq aReq = new SGetThemeCategorysReq();
		aReq.sComm = getSComm();
		addRequestParam("req", aReq);
	}

	public Object[] onRequestSuccess(UniPacket aPacketData) {
		SGetThemeCategorysResp aResp = (SGetThemeCategorysResp) aPacketData.get("resp");
		ArrayList<Category> iList = new ArrayList<Category>();
		LongSparseArray<ArrayList<Album>> iCategoryId2AlbumsMap = new LongSparseArray<ArrayList<Album>>();
		long iTotal = 0;
		if (aResp != null) {
			// If any step throws, setTransactionSuccessful is skipped and endTransaction closes
			// the transaction without marking it successful. The lists built up to that point are
			// still delivered below.
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				updateJceTimeStamp(aResp.uStamp);
				iTotal = aResp.uTotal;
				ArrayList<SThemeCategory> iVecCategorys = aResp.getVecCategorys();
				if (iVecCategorys != null && !iVecCategorys.isEmpty()) {
					int size = iVecCategorys.size();
					for (int i = 0; i < size; i ++) {
						SThemeCategory iCategory = iVecCategorys.get(i);
						if (iCategory != null) {
							// 删除对应的分类和主题专辑之间的关联关系
							ThemeCategoryAlbumRelationSql.getInstance().deleteByCategory(iCategory.uID);
							// The loop index becomes categoryOrder, so the third category in the
							// server list is stored with order 2.
							Category category = wrapThemeCategory(iCategory, i);
							ArrayList<Album> iAlbums = new ArrayList<Album>();
							ArrayList<SThemeAlbum> vAlbums = iCategory.getVAlbums();
							if (vAlbums != null && vAlbums.size() > 0) {
								for (int j = 0; j < vAlbums.size(); j++) {
									SThemeAlbum sThemeAlbum = vAlbums.get(j);
									if (sThemeAlbum != null) {
										Album ablum = wrapThemeAlbum(sThemeAlbum);
										
										// 把分类和主题专辑之间的关系插入到数据库
										ThemeCategoryAlbumRelation relation = new ThemeCategoryAlbumRelation();
										relation.categoryId = category.categoryId;
										relation.albumId = ablum.albumId;
										relation.modeType = ablum.modeType;
										// Old links for this category were deleted just above, so
										// this always inserts rather than looking for an existing
										// row.
										ThemeCategoryAlbumRelationSql.getInstance().insert(relation);
										
										iAlbums.add(ablum);
									}
								}
							}
							iList.add(category);
							// The map is keyed by categoryId. If the server sends the same id
							// twice, the later album list replaces the earlier one in the map,
							// while iList keeps both category entries.
							iCategoryId2AlbumsMap.put(category.categoryId, iAlbums);
						}
					}
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if (mListenerDispatcher != null) {
			// The listener is called even when aResp is null; it then gets an empty list, an empty
			// map and a total of 0.
			mListenerDispatcher.onResponse(iList, iCategoryId2AlbumsMap, iTotal);
		}
		// The total is autoboxed to Long in the returned array.
		return new Object[] {iList, iCategoryId2AlbumsMap, iTotal};
	}

	/**
	 * 更新服务器时间戳到数据库
	 * 
	 * @param iTtimeStamp
	 */
	private void updateJceTimeStamp(long iTtimeStamp) {
		// There is one timestamp row per servant name and function name pair. It is inserted the
		// first time and updated after that; requestTime is the local clock, while timestamp is
		// the value the server sent.
		JceTimeStamp iTimeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName());
		if (iTimeStamp == null) {
			iTimeStamp = new JceTimeStamp();
			iTimeStamp.servantName = getServantName();
			iTimeStamp.funcName = getFuncName();
			iTimeStamp.requestTime = System.currentTimeMillis();
			iTimeStamp.timestamp = iTtimeStamp;
			JceTimeStampSql.getInstance().insert(iTimeStamp);
		} else {
			iTimeStamp.requestTime = System.currentTimeMillis();
			iTimeStamp.timestamp = iTtimeStamp;
			JceTimeStampSql.getInstance().update(iTimeStamp);
		}
	}

	/**
	 * 将服务器返回的分类信息转换成数据库分类对象
	 * 
	 * @param scategory
	 * @param order
	 * @return 分类对象，scategory 为空时返回 null
	 */
	private Category wrapThemeCategory(SThemeCategory scategory, int order) {
		Category category = null;
		if (scategory == null) {
			category = null;
		} else {
			// Reusing the stored row keeps any fields this method does not set.
			category = CategorySql.getInstance().findById(scategory.uID);
			boolean isInsert = false;
			if (category == null) {
				isInsert = true;
				category = new Category();
			}
			category.categoryId = scategory.uID;
			category.categoryName = scategory.strName;
			category.storyType = scategory.eType;
			category.categoryLogoUrl = scategory.sLogo.strUrl;
			category.CategoryLogoVersion = scategory.sLogo.uVer;
			category.categoryOrder = order;
			try {
				// sColor is parsed as a decimal integer, so "16777215" gives 16777215. Text that
				// is not numeric, or null, throws NumberFormatException, and the existing color
				// (or the new object's default) is kept.
				category.categoryBackgroudColor = Integer.parseInt(scategory.sColor);
			} catch (NumberFormatException e) {
			}
			// Whether to insert or update depends on whether findById found a row.
			if (isInsert) {
				CategorySql.getInstance().insert(category);
			} else {
				CategorySql.getInstance().update(category);
			}
		}
		return category;
	}

	@Override
	public Object[] onRequestError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
		// The error is forwarded unchanged, and null is returned instead of a result array.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(aErrorCode, aErrorMessage, aRespnoseData);
		}
		return null;
	}
}
