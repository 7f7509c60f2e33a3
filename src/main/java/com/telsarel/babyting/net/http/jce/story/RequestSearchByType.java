/*
 * Fetches one page of up to 50 search results for a single type and flattens them into adapter
 * rows with no headers, dividers or "more" rows. The constructor puts the caller's count of rows
 * already loaded into uLastID as the paging offset. onRequestSuccess wraps items and upserts
 * album–story relations in one transaction, as the combined search does. It also accepts story
 * codes 3/103 and album codes 504/505, which get their own row kinds.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SNewSearchItem;
import KP.SNewSearchResp2;
import KP.SNewSearchResult;
import KP.SSearchReq2;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.adapter.SearchResultAdapter.SearchResultItem;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * <p> 按照类型请求搜索结果
 */

public class RequestSearchByType extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "newSearch2";
	private static final int SEARCH_COUNT = 50;
	private String mSearchKey;
	private int mSearchType = 1;
	private SComm mSComm = getSComm();

	public RequestSearchByType(String aSearchKey, int aType, int aCurAllCount) {
		super(FUNC_NAME);
		
		mSComm.uCount = SEARCH_COUNT;
		// With 50 rows already loaded, uLastID is 50, so the next page starts after them.
		mSComm.uLastID = aCurAllCount;
		mSComm.needMoney = true;
		mSearchKey = aSearchKey;
		mSearchType = aType;
		
		SSearchReq2 iReq = new SSearchReq2(mSComm, aSearchKey,aType);
		addRequestParam("req", iReq);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket aPacketData) {
		SNewSearchResp2 iResp = null;
		if(aPacketData != null){
			iResp = (SNewSearchResp2)aPacketData.get("resp");
		}
		int iTotalCount = 0;
		ArrayList<SearchResultItem> iResultList = new ArrayList<SearchResultItem>();
		if(iResp != null){
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				ArrayList<SNewSearchResult> items = iResp.vecItems;
				if(items != null && items.size() > 0){
					for( SNewSearchResult iResult : items ){
						if(iResult != null){
							// This is overwritten for each non-null group, so with several groups
							// the last one wins. The narrowing cast keeps only the low 32 bits of
							// a larger total.
							iTotalCount = (int)iResult.uTotal;
							switch(iResult.eType){
							// 故事类
							case 2:
								ArrayList<SNewSearchItem> iItemList = iResult.vecItems;
								if(iItemList != null && !iItemList.isEmpty()){
									for( SNewSearchItem iItem : iItemList ){
										Story iStory = null;
										if( 0 == iItem.eType || 100 == iItem.eType || 
												1 == iItem.eType || 101 == iItem.eType ||
												3 == iItem.eType || 103 == iItem.eType){
											iStory = wrapStory(iItem.storyx.sStory,true);
											if(iStory != null){
												if(iItem.storyx.uRadioAlbumID > 0){  // 设置故事所属的专辑信息
													iStory.albumId = iItem.storyx.uRadioAlbumID;
													iStory.albumModeType = 1;
												} else if(iItem.storyx.uAlbumID > 0) {
													iStory.albumId = iItem.storyx.uAlbumID;
													iStory.storyAlbum = iItem.storyx.strAlbumName;
													iStory.albumOrder = (int)iItem.storyx.uOrderby;
													iStory.albumModeType = 0;
												}
												
												if(iStory.albumId > 0) { // 将专辑和故事的对应关系插入到数据库中
													AlbumStoryRelation albumRelation = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(iStory.albumId, iStory.albumModeType, iStory.storyId, iStory.modeType);
													boolean insert = false;
													if(albumRelation == null) {
														albumRelation = new AlbumStoryRelation();
														insert = true;
													}
													
													albumRelation.albumId = iStory.albumId;
													albumRelation.storyId = iStory.storyId;
													albumRelation.storyAlbum = iStory.storyAlbum;
													albumRelation.albumOrder = iStory.albumOrder;
													albumRelation.modeType = iStory.modeType;
													albumRelation.albumModeType = iStory.albumModeType;
													if(insert){
														EntityManager.getInstance().insert(albumRelation);
													} else {
														EntityManager.getInstance().update(albumRelation);
													}
												}
												
											}
										}else if(200 == iItem.eType){
											iStory = wrapWMStory(iItem.radioStory);
										}else if(600 == iItem.eType){
											iStory = wrapNetStory(iItem.netStory, true);
										}else if(601 == iItem.eType){
											iStory = wrapNetStory(iItem.netStory, false);
										}
										if(iStory != null){
											SearchResultItem searchItem;
											// Stories of type 3 or 103 get row kind 7; all other
											// stories get kind 5.
											if(3 == iItem.eType
													|| 103 == iItem.eType){
												searchItem = new SearchResultItem(7, iStory);
											}else{
												searchItem = new SearchResultItem(5, iStory);
											}
											iResultList.add(searchItem);
										}
									}
								}
								break;
							// 专辑类
							case 3:
								// The iItemList declared under case 2 is in scope here, but its
								// initializer runs only in that case, so it has to be assigned
								// again.
								iItemList = iResult.vecItems;
								if(iItemList != null && !iItemList.isEmpty()){
									for( SNewSearchItem iItem : iItemList ){
										Album iAlbum = null;
										//专辑
										if(400 == iItem.eType){
											iAlbum = wrapWMAlbum(iItem.radioAlbum, true);
											if(iAlbum != null){
												SearchResultItem searchItem = new SearchResultItem(4,iAlbum);
												iResultList.add(searchItem);
											}
										}else if(500 == iItem.eType || 
												502 == iItem.eType || 
												501 == iItem.eType||
												503 == iItem.eType ||
												504 == iItem.eType ||
												505 == iItem.eType){
											iAlbum = wrapAlbum(iItem.album, true);
											if(iAlbum != null){
												SearchResultItem searchItem;
												// Albums of type 504 or 505 get row kind 8; the
												// other album codes get kind 3.
												if(504 == iItem.eType || 
														505 == iItem.eType){
													searchItem = new SearchResultItem(8,iAlbum);
												}else{
													searchItem = new SearchResultItem(3,iAlbum);
												}
												iResultList.add(searchItem);
											}
										}
									}
								}
								break;
							// 主播类
							case 4:
								iItemList = iResult.vecItems;
								if(iItemList != null && !iItemList.isEmpty()){
									for( SNewSearchItem iItem : iItemList ){
										WMUser iUser = wrapUser(iItem.radioHost);
										if(iUser != null){
											SearchResultItem searchItem = new SearchResultItem(6,iUser);
											iResultList.add(searchItem);
										}
									}
								}
								break;
							}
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
			// The listener also gets the total and the search type, but the returned array holds
			// only the key and the list.
			mListenerDispatcher.onResponse(mSearchKey, iResultList, iTotalCount, mSearchType);
		}
		return new Object[] {mSearchKey, iResultList};
	}
}
