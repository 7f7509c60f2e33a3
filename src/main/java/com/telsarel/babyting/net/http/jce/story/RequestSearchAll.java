/*
 * Runs a combined keyword search, asking for up to 100 items, and turns the response into one flat
 * list of adapter rows grouped into album, story and host sections. While building the rows it
 * wraps server items into local entities and upserts album–story relations, all inside one
 * database transaction. The output order is fixed as albums, then stories, then hosts, whatever
 * order the server sends the groups in. Divider rows separate the sections. The search key and the
 * row list go to the listener and are also returned.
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

public class RequestSearchAll extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "newSearch2";
	private static final int SEARCH_COUNT = 100;
	private String mSearchKey;
	/**
	 * Field initializers run before the constructor body, so mSComm already exists when the
	 * constructor sets uCount and needMoney.
	 */
	private SComm mSComm = getSComm();
		
	public RequestSearchAll(String aSearchKey) {
		super(FUNC_NAME);
		
		mSComm.uCount = SEARCH_COUNT;
		mSComm.needMoney = true;
		mSearchKey = aSearchKey;
		
		SSearchReq2 iReq = new SSearchReq2(mSComm, aSearchKey, 1);
		addRequestParam("req", iReq);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket aPacketData) {
		SNewSearchResp2 iResp = null;
		if(aPacketData != null){
			iResp = (SNewSearchResp2)aPacketData.get("resp");
		}
		
		ArrayList<SearchResultItem> iResultList = new ArrayList<SearchResultItem>();
		if(iResp != null){
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				ArrayList<SNewSearchResult> items = iResp.vecItems;
				if(items != null && items.size() > 0){
					ArrayList<SearchResultItem> wmUserList = null;
					ArrayList<SearchResultItem> albumList = null;
					ArrayList<SearchResultItem> storyList = null;
					
					SearchResultItem searchItem = null;
					for( SNewSearchResult iResult : items ){
						// A group that is null or has no items produces no section at all, not
						// even a header.
						if(iResult != null && iResult.vecItems != null && iResult.vecItems.size() > 0){
							switch(iResult.eType){
							// 专辑类
							case 3:
								// A new list is made for each group, so if two groups of the same
								// type arrive, the later one replaces the earlier section.
								albumList = new ArrayList<SearchResultItem>();
								// 添加头数据
								searchItem = new SearchResultItem(0,"专辑", 2);
								albumList.add(searchItem);
								
								for( SNewSearchItem iItem : iResult.vecItems ){
									Album iAlbum = null;
									//专辑
									if(400 == iItem.eType){
										iAlbum = wrapWMAlbum(iItem.radioAlbum, true);
										if(iAlbum != null){
											searchItem = new SearchResultItem(4,iAlbum);
											albumList.add(searchItem);
										}
									}else if(500 == iItem.eType || 
											502 == iItem.eType || 
											501 == iItem.eType ||
											503 == iItem.eType){
										iAlbum = wrapAlbum(iItem.album, true);
										if(iAlbum != null){
											searchItem = new SearchResultItem(3,iAlbum);
											albumList.add(searchItem);
										}
									}
								}
								// For example, if uTotal is 150 and 100 items were returned, the
								// row reads "查看更多150个>>".
								if(iResult.uTotal > iResult.vecItems.size()){ //当返回数目小于实际数目时,添加查看更多
									searchItem = new SearchResultItem(1, "查看更多" + iResult.uTotal + "个>>",2);
									albumList.add(searchItem);
								}
								break;
							// 故事类
							case 2:
								storyList = new ArrayList<SearchResultItem>();
								
								searchItem = new SearchResultItem(0,"故事", 1);
								storyList.add(searchItem);
								ArrayList<SNewSearchItem> iItemList = iResult.vecItems;
								if(iItemList != null && !iItemList.isEmpty()){
									for( SNewSearchItem iItem : iItemList ){
										Story iStory = null;
										if( 0 == iItem.eType || 100 == iItem.eType ||
												1 == iItem.eType || 101 == iItem.eType){
											iStory = wrapStory(iItem.storyx.sStory,true);
											if(iStory != null){
												// The radio album id takes priority over the regular
												// album id. For example, uRadioAlbumID 7 and
												// uAlbumID 9 give albumId 7 with albumModeType 1,
												// and no album name or order is set.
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
													// The lookup on album id, album mode, story id and
													// story mode decides between insert and update, so
													// repeating a search does not create duplicate
													// relation rows.
													AlbumStoryRelation albumRelation = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(iStory.albumId, iStory.albumModeType, iStory.storyId, iStory.modeType);
													boolean insert = false;
													if(albumRelation == null) {
														albumRelation = new AlbumStoryRelation();
														insert = true;
													}
													
													albumRelation.storyId = iStory.storyId;
													albumRelation.modeType = iStory.modeType;
													albumRelation.albumId = iStory.albumId;
													albumRelation.storyAlbum = iStory.storyAlbum;
													albumRelation.albumOrder = iStory.albumOrder;
													albumRelation.albumModeType = iStory.albumModeType;
													if(insert){
														EntityManager.getInstance().insert(albumRelation);
													} else {
														EntityManager.getInstance().update(albumRelation);
													}
												}
											}
										}else if(200 == iItem.eType){
											// Stories of types 200, 600 and 601 are wrapped
											// without any relation write. Types 600 and 601 differ
											// only in the flag passed to wrapNetStory.
											iStory = wrapWMStory(iItem.radioStory);
										}else if(600 == iItem.eType){
											iStory = wrapNetStory(iItem.netStory, true);
										}else if(601 == iItem.eType){
											iStory = wrapNetStory(iItem.netStory, false);
										}
										// Items whose wrap returned null, or whose type code
										// matched no branch, are dropped.
										if(iStory != null){
											searchItem = new SearchResultItem(5, iStory);
											storyList.add(searchItem);
										}
									}
								}
								
								if(iResult.uTotal > iResult.vecItems.size()){ //当返回数目小于实际数目时,添加查看更多
									searchItem = new SearchResultItem(1, "查看更多" + iResult.uTotal + "个>>",1);
									storyList.add(searchItem);
								}
								break;
							// 主播类
							case 4:
								wmUserList = new ArrayList<SearchResultItem>();
								searchItem = new SearchResultItem(0,"主播", 3);
								wmUserList.add(searchItem);
								for( SNewSearchItem iItem : iResult.vecItems ){
									WMUser iUser = wrapUser(iItem.radioHost);
									if(iUser != null){
										searchItem = new SearchResultItem(6,iUser);
										wmUserList.add(searchItem);
									}
								}
								if(iResult.uTotal > iResult.vecItems.size()){ //当返回数目小于实际数目时,添加查看更多
									searchItem = new SearchResultItem(1, "查看更多" + iResult.uTotal + "个>>",3);
									wmUserList.add(searchItem);
								}
								break;
							}
						}
					}
					if(albumList != null){
						iResultList.addAll(albumList);
					}
					if(storyList != null){
						// A divider is added only between sections, never before the first one. If
						// only stories are returned, no divider appears.
						if(iResultList.size() > 0){
							iResultList.add(new SearchResultItem(2, null));
						}
						iResultList.addAll(storyList);
					}
					if(wmUserList != null){
						if(iResultList.size() > 0){
							iResultList.add(new SearchResultItem(2, null));
						}
						iResultList.addAll(wmUserList);
					}
				}
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
				// The exception is printed, and the transaction ends without being marked
				// successful. Rows built before the failure are still delivered.
				e.printStackTrace();
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if (mListenerDispatcher != null) {
			// The listener is called even when the response is null; it then gets an empty list.
			mListenerDispatcher.onResponse(mSearchKey, iResultList);
		}
		return new Object[] {mSearchKey, iResultList};
	}
	
}
