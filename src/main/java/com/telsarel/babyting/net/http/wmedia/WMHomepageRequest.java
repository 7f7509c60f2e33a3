/*
 * Turns the home-page response into stored sections, each with its list of items, and hands that
 * list to the listener. When the response's "datalist" array is non-empty, one database
 * transaction first clears the old home, banner and home-item relation rows. It then inserts a
 * WMHome for each entry, in response order. The entry's type picks the parser that fills that
 * home's DatasList: banners for 1, stories for 2, albums for 3, users for 4 and live radios for 5.
 * Each child is linked back to its home by a WMHomeItemRelation row that keeps the item's
 * position.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMBanner;
import com.telsarel.babyting.database.entity.WMHome;
import com.telsarel.babyting.database.entity.WMHomeItemRelation;
import com.telsarel.babyting.database.entity.WMLiveRadio;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WMHomepageRequest extends BaseWMediaRequest {
	public static final String ACTION = "/Service/HomePage/getHomePage";
	
	public WMHomepageRequest() {
		super(ACTION);
	}

	@Override
	public void onSuccess(JSONObject aRespnoseData) {
		// Always handed to the listener below. It stays empty when the response, its "datalist" or
		// every entry is missing.
		ArrayList<WMHome> homes = new ArrayList<WMHome>();
		if (aRespnoseData != null) {
			JSONArray iArray = mJsonParser.getJSONArrayFromJSON(aRespnoseData, "datalist", null);
			if (iArray != null) {
				int iLength = iArray.length();
				// Only a non-empty list opens the transaction, so an empty or absent list leaves
				// the previously stored home page in place.
				if (iLength > 0) {
					// Deletions and inserts commit together only if setTransactionSuccessful is
					// reached. Otherwise endTransaction rolls them all back, including the
					// deletions.
					EntityManager.getInstance().getWriter().beginTransaction();
					try {
						// 先删除旧的首页数据
						EntityManager.getInstance().removeAll(WMHomeItemRelation.class);
						EntityManager.getInstance().removeAll(WMBanner.class);
						EntityManager.getInstance().removeAll(WMHome.class);
						
						for (int i = 0; i < iLength; i++) {
							JSONObject iParam = mParser.getJSONObjectFromJSONArray(iArray, i, null);
							// Skipped entries still advance i, so _order can have gaps: if entry 1
							// is null, the stored orders are 0 and 2.
							if (iParam == null) continue;
							
							WMHome home = parseHomeItem(iParam);
							if (home == null) continue;
							
							// The position in the response array becomes the section's display
							// order.
							home._order = i;
							EntityManager.getInstance().insert(home);
							homes.add(home);
							
							// Any other type value is stored as a home with no child rows and a
							// null DatasList.
							switch (home.type) {
							case 1:
								JSONArray iDatas = mParser.getJSONArrayFromJSON(iParam, "datalist", null);
								if (iDatas != null) {
									int iTempLength = iDatas.length();
									ArrayList<WMBanner> banners = new ArrayList<WMBanner>();
									for (int j = 0; j < iTempLength; j++) {
										JSONObject obj = mParser.getJSONObjectFromJSONArray(iDatas, j, null);
										WMBanner iBanner = parseBanner(obj);
										banners.add(iBanner);
										EntityManager.getInstance().insert(iBanner);
										
										// 关系
										WMHomeItemRelation relation = new WMHomeItemRelation();
										relation.homeId = home.id;
										relation.dataId = iBanner.id;
										// itemOrder is the index j in the section's own
										// "datalist", which keeps the item order inside one
										// section.
										relation.itemOrder = j;
										EntityManager.getInstance().insert(relation);
										home.DatasList = banners;
									}
								}
								break;
							case 2:
								iDatas = mParser.getJSONArrayFromJSON(iParam, "datalist", null);
								if (iDatas != null) {
									int iTempLength = iDatas.length();
									if (iTempLength > 0) {
										ArrayList<Story> storylist = new ArrayList<Story>();
										for (int j = 0; j < iTempLength; j++) {
											JSONObject storyJson = mParser.getJSONObjectFromJSONArray(iDatas, j, null);
											Story iStory = parseWMStory(storyJson);
											if (iStory != null) {
												storylist.add(iStory);
												
												// 关系
												WMHomeItemRelation relation = new WMHomeItemRelation();
												relation.homeId = home.id;
												relation.dataId = iStory.storyId;
												relation.itemOrder = j;
												EntityManager.getInstance().insert(relation);
												
												// Looks up the existing album-story link. The two
												// literal 1 arguments match the modeType and
												// albumModeType written below.
												AlbumStoryRelation relation2 = AlbumStoryRelationSql
														.getInstance().findByAlbumIdAndStoryId(iStory.albumId,
																1,
																iStory.storyId, 1);
												// Updating an existing link instead of inserting
												// keeps repeated refreshes from duplicating it.
												boolean needInsert = false;
												if (relation2 == null) {
													relation2 = new AlbumStoryRelation();
													needInsert = true;
												}
												relation2.albumId = iStory.albumId;
												relation2.storyId = iStory.storyId;
												relation2.storyAlbum = iStory.storyAlbum;
												relation2.albumOrder = iStory.albumOrder;
												// The album's story count comes from
												// "album_story_count" on the story entry, and is 0
												// when the key is absent.
												relation2.storyCount = mJsonParser
														.getIntFromJSON(storyJson, "album_story_count", 0);
												relation2.modeType = 1;
												relation2.albumModeType = 1;
												if (needInsert) {
													EntityManager.getInstance().insert(relation2);
												} else {
													EntityManager.getInstance().update(relation2);
												}
											}
										}
										home.DatasList = storylist;
									}
								}
								break;
							case 3:
								iDatas = mParser.getJSONArrayFromJSON(iParam, "datalist", null);
								if (iDatas != null) {
									int iTempLength = iDatas.length();
									if (iTempLength > 0) {
										ArrayList<Album> albumlist = new ArrayList<Album>();
										for (int j = 0; j < iTempLength; j++) {
											JSONObject albumJson = mParser.getJSONObjectFromJSONArray(iDatas, j, null);
											Album iAlbum = parseWMAlbum(albumJson);
											// Albums are upserted because the album table is not
											// cleared at the start of the refresh.
											AlbumSql.getInstance().insertOrUpdate(iAlbum);
											albumlist.add(iAlbum);
											
											// 关系
											WMHomeItemRelation relation = new WMHomeItemRelation();
											relation.homeId = home.id;
											relation.dataId = iAlbum.albumId;
											relation.itemOrder = j;
											EntityManager.getInstance().insert(relation);
										}
										home.DatasList = albumlist;
									}
								}
								break;
							case 4:
								iDatas = mParser.getJSONArrayFromJSON(iParam, "datalist", null);
								if (iDatas != null) {
									int iTempLength = iDatas.length();
									if (iTempLength > 0) {
										ArrayList<WMUser> userlist = new ArrayList<WMUser>();
										for (int j = 0; j < iTempLength; j++) {
											// Users are only linked through the relation row; no
											// user row is written here.
											WMUser iUser = parseWMUser(mParser.getJSONObjectFromJSONArray(iDatas, j, null));
											if (iUser != null) {
												userlist.add(iUser);
												
												// 关系
												WMHomeItemRelation relation = new WMHomeItemRelation();
												relation.homeId = home.id;
												relation.dataId = iUser.id;
												relation.itemOrder = j;
												EntityManager.getInstance().insert(relation);
											}
										}
										home.DatasList = userlist;
									}
								}
								break;
							case 5:
								iDatas = mParser.getJSONArrayFromJSON(iParam, "datalist", null);
								if (iDatas != null) {
									int iTempLength = iDatas.length();
									if (iTempLength > 0) {
										ArrayList<WMLiveRadio> radiolist = new ArrayList<WMLiveRadio>();
										for (int j = 0; j < iTempLength; j++) {
											WMLiveRadio iRadio = parseLiveRadio(mParser.getJSONObjectFromJSONArray(iDatas, j, null));
											radiolist.add(iRadio);
											// Radios are upserted, not plainly inserted, since
											// their table is not cleared above.
											EntityManager.getInstance().insertOrUpdate(iRadio);
											
											// 关系
											WMHomeItemRelation relation = new WMHomeItemRelation();
											relation.homeId = home.id;
											relation.dataId = iRadio.id;
											relation.itemOrder = j;
											EntityManager.getInstance().insert(relation);
										}
										home.DatasList = radiolist;
									}
								}
								break;
							}
						}
						// Reached only when every entry was handled without an exception.
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						EntityManager.getInstance().getWriter().endTransaction();
					}
				}
			}
		}
		
		// Homes parsed before a failure are still reported, even though the rollback has discarded
		// their rows.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(homes);
		}
	}

	@Override
	public void onError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(aErrorCode, aErrorMsg, aRespnoseData);
		}
	}

}
