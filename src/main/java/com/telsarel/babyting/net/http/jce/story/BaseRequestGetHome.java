/*
 * Turns the server's index-page modules into local home-page entities and writes them, with their
 * children, to the database. handleSIndexPageModule reads the module type and picks the child list
 * that goes with it. Each child becomes a HomeItemRelation, plus in most branches a story, album,
 * collection, host, block, app or baby-show record. The result's sub-items are either those
 * relations or the entities, chosen by isForHomeUI. The wrap helpers mostly look a row up by id,
 * then insert it or update it through the Sql singletons. Relation order numbers carry on from the
 * highest one already stored for the same home item id.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SBabyShowAlbumPic;
import KP.SBabyShowStory;
import KP.SIndexPageItem;
import KP.SIndexPageItemActivityLink;
import KP.SIndexPageItemAlbum;
import KP.SIndexPageItemApp;
import KP.SIndexPageItemBabyActivity;
import KP.SIndexPageItemBabyShowStory;
import KP.SIndexPageItemBigShotRadioHost;
import KP.SIndexPageItemClick;
import KP.SIndexPageItemCollection;
import KP.SIndexPageItemHAlbum;
import KP.SIndexPageItemMallSale;
import KP.SIndexPageItemRadioAlbum;
import KP.SIndexPageItemRadioHost;
import KP.SIndexPageItemRadioStory;
import KP.SIndexPageItemStory;
import KP.SIndexPageItemSubject;
import KP.SIndexPageModule;
import KP.SRadioAlbum;
import KP.SRadioHost;
import KP.SRadioStory;
import KP.SSubject;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.RankedUSStoryRelation;
import com.telsarel.babyting.database.entity.RankedUserInfoRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.CategoryAlbumRelationSql;
import com.telsarel.babyting.database.sql.HomeItemRelationSql;
import com.telsarel.babyting.database.sql.HomeItemSql;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.RankedUserInfoRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.USStorySql;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.BabyVoiceRankAdapter;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.fragment.CategoryFragment;

import java.util.ArrayList;

/**
 * Abstract base for home-page requests. A subclass only passes its function name to
 * AbsStoryServentRequest and reuses the conversion and storage helpers below.
 */
public abstract class BaseRequestGetHome extends AbsStoryServentRequest{
	
	/**
	 * The function name is handed unchanged to the parent request.
	 */
	public BaseRequestGetHome(String funcName) {
		super(funcName);
	}

	/**
	 * 处理JCE返回的数据和包装成本地的Entity
	 */
	protected HomeItem handleSIndexPageModule(SIndexPageModule iModule, int order, boolean insertDB, boolean isForHomeUI) {
		// Builds one HomeItem from a module, writes its children and relations as a side effect,
		// and returns null when no usable child was found. The order++ passes the caller's value
		// to wrapHomeItem; the incremented copy is not used again.
		int relationOrder = 0;
		HomeItem iItem = wrapHomeItem(iModule, order++);
		HomeItemRelation iRelation = null;
		Story iStory = null;
		// Set to true by the first usable child, or unconditionally for type 30. While it stays
		// false, no HomeItem row is written and the method returns null.
		boolean insertHomeItem = false; // 是否需要把item插入数据库

		AlbumStoryRelation iAlbumStoryRelation = null;

		// The type comes from the module's eType. Types not listed below fall to default, so the
		// method returns null for them.
		switch (iItem.type) {
			case 0:
			case 1:
			case 9:
			case 26:
			case 29:
				// 子节点为单个故事
				if (iModule.vItemStorys != null && iModule.vItemStorys.size() > 0) {
					// Orders carry on from the stored maximum. If relations for this id already go
					// up to 4, the first new story gets 5, because ++relationOrder increments
					// before use.
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemStory iIndexStory : iModule.vItemStorys) {
						// A child without its item, its story wrapper or the inner story is
						// skipped and does not use up an order number.
						if (iIndexStory.item != null && iIndexStory.sStoryx != null && iIndexStory.sStoryx.sStory != null) {
							insertHomeItem = true;
							// The order number is used up before the null check below, so a child
							// whose wrapped story comes back null leaves a gap in the sequence.
							iRelation = wrapHomeItemRelation(iIndexStory.item, ++relationOrder);
							iStory = wrapStory(iIndexStory.sStoryx.sStory, true);
							if (iRelation != null && iStory != null) {
								iRelation.homeId = iItem.id;
								iRelation.dataId = iStory.storyId;
								// The relation points at the story by its id together with its
								// mode type, which is how story rows are keyed in the lookups
								// here.
								iRelation.modeType = iStory.modeType;

								// 故事没有图标，用默认的
								if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
									iRelation.iconUrl = iStory.getStoryThumbPicUrl(2);
								}

								HomeItemRelationSql.getInstance().insert(iRelation); // 不管是否为插入首页，都要插入关联表
								// 故事关联的电台
								if (iIndexStory.sStoryx.uRadioAlbumID > 0) {
									iStory.albumId = iIndexStory.sStoryx.uRadioAlbumID;
									iStory.albumModeType = 1;
								} else if (iIndexStory.sStoryx.uAlbumID > 0) {
									iStory.albumId = iIndexStory.sStoryx.uAlbumID;
									iStory.storyAlbum = iIndexStory.sStoryx.strAlbumName;
									// uOrderby is narrowed to int, so values beyond the int range
									// wrap around.
									iStory.albumOrder = (int)iIndexStory.sStoryx.uOrderby;
									iStory.albumModeType = 0;
								}

								// The album link is written only when there is an album id. The
								// existing row, found by both ids and both mode types, is updated
								// in place, so reloading the same module does not add a second
								// row.
								if(iStory.albumId>0) {
								iAlbumStoryRelation = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(
										iStory.albumId, iStory.albumModeType, iStory.storyId, iStory.modeType);
								boolean isInsert = false;
								if (iAlbumStoryRelation == null) {
									iAlbumStoryRelation = new AlbumStoryRelation();
									isInsert = true;
								}
								iAlbumStoryRelation.albumId = iStory.albumId;
								iAlbumStoryRelation.storyId = iStory.storyId;
								iAlbumStoryRelation.storyAlbum = iStory.storyAlbum;
								iAlbumStoryRelation.albumOrder = iStory.albumOrder;
								iAlbumStoryRelation.modeType = iStory.modeType;
								iAlbumStoryRelation.albumModeType = iStory.albumModeType;
								if(isInsert) {
									EntityManager.getInstance().insert(iAlbumStoryRelation);
								} else {
									EntityManager.getInstance().update(iAlbumStoryRelation);
								}
								}
								// Home UI callers get relations carrying display text and icons;
								// other callers get the Story entities themselves.
								if (isForHomeUI) { // 插入首页专用表，子节点为关系表
									iItem.mSubItems.add(iRelation);
								} else { // 插入专辑表，子节点为实体对象
									iItem.mSubItems.add(iStory);
								}
							}
						}
					}
				}
				break;
					// Types 2, 23 and 24 share the album layout: each child holds an index item
					// and an album.
					case 2:
				case 23:
				case 24:
				// 同样都是关联专辑的数据结构
				if (iModule.vItemAlbums != null && iModule.vItemAlbums.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemAlbum iIndexAlbum : iModule.vItemAlbums) {
						if (iIndexAlbum.item != null && iIndexAlbum.sAlbum != null) {
							insertHomeItem = true;
							iRelation = wrapHomeItemRelation(iIndexAlbum.item, ++relationOrder);
							Album iAlbum = wrapAlbum(iIndexAlbum.sAlbum, true);
							if (iRelation != null && iAlbum != null) {
							iRelation.modeType = iAlbum.modeType;
							iRelation.homeId = iItem.id;
							iRelation.dataId = iAlbum.albumId;
							// The relation's display fields are copied onto the album before the
							// icon fallback runs, so albumPicUrl1 keeps the server value even when
							// that value is empty.
							iAlbum.albumPicUrl2 = iRelation.str5;
							iAlbum.strDesc2 = iRelation.str2;
							iAlbum.albumPicUrl1 = iRelation.iconUrl;
							iAlbum.strTitle = iRelation.str1;
							// 专辑没有图标，用默认的
							if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
								// The fallback for an album is its largest logo URL, while the
								// story branch uses a thumbnail.
								iRelation.iconUrl = iAlbum.getAlbumMaxLogoUrl(); // 专辑为最大.
							}
							HomeItemRelationSql.getInstance().insert(iRelation); // 不管是否为插入首页，都要插入关联表
							if (isForHomeUI) { // 插入首页专用表，子节点为关系表
								iItem.mSubItems.add(iRelation);
							} else { // 插入专辑表
								// 专辑已存在时，更新标题、说明和图片
								Album existsAlbum = AlbumSql.getInstance().findById(iAlbum.albumId, iAlbum.modeType);
								if(existsAlbum != null) {
									AlbumSql.getInstance().update(iAlbum.albumId, iAlbum.modeType,
											"strTitle",iAlbum.strTitle,
											"strDesc2",iAlbum.strDesc2,
											"albumPicUrl1",iAlbum.albumPicUrl1,
											"albumPicUrl2",iAlbum.albumPicUrl2
											);
								}
								iItem.mSubItems.add(iAlbum); // 子节点为实体对象
							}
							//储存分类和album的对应关系
							if(iItem.categoryId > 0) {
								ArrayList<CategoryAlbumRelation> relationList = CategoryAlbumRelationSql
										.getInstance().findByAlbumId(iAlbum.albumId, iAlbum.modeType);
								if(relationList!=null && !relationList.isEmpty()) {
									//already exists category for album
								} else {
									CategoryAlbumRelation relation = new CategoryAlbumRelation();
									relation.categoryId = iItem.categoryId;
									relation.albumId = iAlbum.albumId;
									relation.storyCount = iAlbum.storyCount;
									relation.albumModeType = iAlbum.modeType;
									CategoryAlbumRelationSql.getInstance().insert(relation);
								}
							}
							}
						}
					}
				}
				break;
			// Type 3 wraps its albums as UpdateHistory records, with both extra arguments 0. The
			// relation takes its mode type from the album's albumModeType.
			case 3:
				if (iModule.vItemHAlbums != null && iModule.vItemHAlbums.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemHAlbum iIndexAlbum : iModule.vItemHAlbums) {
						if (iIndexAlbum.item != null && iIndexAlbum.sHAlbum != null) {
							insertHomeItem = true;
							iRelation = wrapHomeItemRelation(iIndexAlbum.item, ++relationOrder);
							UpdateHistory iAlbum = wrapUpdateAlbum(iIndexAlbum.sHAlbum, 0, 0);
							if (iRelation != null && iAlbum != null) {
								iRelation.homeId = iItem.id;
								iRelation.dataId = iAlbum.albumId;
								iRelation.modeType = iAlbum.albumModeType;

								// 专辑没有图标，用默认的
								if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
									iRelation.iconUrl = iAlbum.getAlbumLogoUrl();
								}

								HomeItemRelationSql.getInstance().insert(iRelation); // 不管是否为插入首页，都要插入关联表
								if (isForHomeUI) { // 插入首页专用表，子节点为关系表
									iItem.mSubItems.add(iRelation);
								} else { // 插入专辑表，子节点为实体对象
									iItem.mSubItems.add(iAlbum);
								}
							}
						}
					}
				}
				break;

			// The mode type is fixed at 1, matching wrapWMAlbum, which always stores radio albums
			// with mode 1.
			case 10: // 单个电台
				if (iModule.vItemRadioAlbums != null && iModule.vItemRadioAlbums.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemRadioAlbum iIndexRadioAlbum : iModule.vItemRadioAlbums) {
						if (iIndexRadioAlbum.item != null && iIndexRadioAlbum.sRadioAlbum != null) {
							insertHomeItem = true;
							iRelation = wrapHomeItemRelation(iIndexRadioAlbum.item, ++relationOrder);
							Album iAlbum = wrapWMAlbum(iIndexRadioAlbum.sRadioAlbum);
							if (iRelation != null && iAlbum != null) {
								iRelation.homeId = iItem.id;
								iRelation.dataId = iAlbum.albumId;
								iRelation.modeType = 1;

								// 专辑没有图标，用默认的
								if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
									iRelation.iconUrl = iAlbum.getHomeLogoUrl();
								}

								HomeItemRelationSql.getInstance().insert(iRelation); // 不管是否为插入首页，都要插入关联表
								if (isForHomeUI) { // 插入首页专用表，子节点为关系表
									iItem.mSubItems.add(iRelation);
								} else { // 插入专辑表
									iItem.mSubItems.add(iAlbum); // 子节点为实体对象
								}
							}
						}
					}
				}
				break;
			// The collection gets the home id and the same order number as its relation, so both
			// share one position.
			case 4:
				// 主题
				if (iModule.vItemCollections != null && iModule.vItemCollections.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemCollection iIndexCollection : iModule.vItemCollections) {
						if (iIndexCollection.item != null && iIndexCollection.sCollection != null) {
							insertHomeItem = true;
							iRelation = wrapHomeItemRelation(iIndexCollection.item, ++relationOrder);
							// The order is passed after the pre-increment, so it equals
							// iRelation.relationOrder.
							Collection iCollection = wrapCollection(iIndexCollection.sCollection,iItem.id, relationOrder);
							if (iRelation != null && iCollection != null) {
								iRelation.homeId = iItem.id;
								iRelation.dataId = iCollection.collectionId;

								// 主题没有图标，用默认的
								if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
									iRelation.iconUrl = iCollection.getCollectionLogoUrl();
								}

								HomeItemRelationSql.getInstance().insert(iRelation); // 不管是否为插入首页，都要插入关联表
								if (isForHomeUI) { // 插入首页专用表，子节点为关系表
									iItem.mSubItems.add(iRelation);
								} else { // 插入专辑表
									iItem.mSubItems.add(iCollection); // 子节点为实体对象
								}
							}
						}
					}
				}
				break;

			case 5: // HomeBlock
			case 13:
			case 14:
			case 25:
			case 42:
				// Types 5, 13, 14, 25 and 42 hold click blocks. The item is marked for insertion
				// as soon as the list is non-empty, since children are not null-checked here.
				// Sub-items are always HomeBlock objects, whatever isForHomeUI says.
				if (iModule.vItemClicks != null && iModule.vItemClicks.size() > 0) {
					iItem.mSubItems = new ArrayList<>();
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					insertHomeItem = true;
					for (SIndexPageItemClick iIndexClick : iModule.vItemClicks) {
						HomeBlock iBlock = wrapHomeItemBlock(iIndexClick);
						// The block is written before the relation so the relation's dataId refers
						// to a stored block id.
						EntityManager.getInstance().insertOrUpdate(iBlock);
						// This relation is built by hand, so it carries only ids, order and
						// status, with no text or icon.
						iRelation = new HomeItemRelation();
						iRelation.dataId = iBlock.id;
						iRelation.homeId = iItem.id;
						iRelation.relationOrder = ++relationOrder;
						iRelation.status = iIndexClick.eStatus;
						HomeItemRelationSql.getInstance().insert(iRelation);
						iItem.mSubItems.add(iBlock);
					}
				}
				break;
			// Radio hosts are upserted through wrapWMUser. The relation is added to the list first
			// and written afterwards; both happen only when both objects are non-null.
			case 6: // 电台主播
				if (iModule.vItemRadioHosts != null && iModule.vItemRadioHosts.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemRadioHost iIndexRadioHost : iModule.vItemRadioHosts) {
						if (iIndexRadioHost.item != null && iIndexRadioHost.sRadioHost != null) {
							insertHomeItem = true;
							iRelation = wrapHomeItemRelation(iIndexRadioHost.item, ++relationOrder);
							WMUser iUser = wrapWMUser(iIndexRadioHost.sRadioHost);
							if (iRelation != null && iUser != null) {
								iRelation.homeId = iItem.id;
								iRelation.dataId = iUser.id;

								// 电台主播没有图标，用默认的
								if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
									iRelation.iconUrl = iUser.getHomePicUrl();
								}
								if (isForHomeUI) {
									iItem.mSubItems.add(iRelation);	
								} else {
									iItem.mSubItems.add(iUser);
								}

								HomeItemRelationSql.getInstance().insert(iRelation);
							}
						}
					}
				}
				break;
			// Type 12 is handled only while a user is logged in. Otherwise insertHomeItem stays
			// false and the method returns null for this module.
			case 12: // 登录后显示的电台主播及其最新故事
				if (BabyTingLoginManager.getInstance().isLogin() && iModule.vItemRadioHosts != null
						&& iModule.vItemRadioHosts.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemRadioHost iIndexRadioHost : iModule.vItemRadioHosts) {
						if (iIndexRadioHost.item != null && iIndexRadioHost.sRadioHost != null) {
							insertHomeItem = true;
							iRelation = wrapHomeItemRelation(iIndexRadioHost.item, ++relationOrder);
							WMUser iUser = wrapWMUser(iIndexRadioHost.sRadioHost);
							// The host and the latest story are both written to the database by
							// their wrap calls before the check below. A child with no latest
							// story is still dropped from the result.
							Story iLatestStory = iIndexRadioHost.sRadioHost.latestStory != null
									? wrapWMStory(iIndexRadioHost.sRadioHost.latestStory) : null;
							if (iRelation != null && iUser != null && iLatestStory != null) {
								iRelation.homeId = iItem.id;
								iRelation.dataId = iUser.id;
								iRelation.subId = iLatestStory.storyId;
								iRelation.modeType = 1;

								// 电台主播没有图标，用默认的
								if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
									iRelation.iconUrl = iUser.getHomePicUrl();
								}
								// The relation is filled with the host's name, the latest story's
								// title, its thumbnail (argument 4) and its creation time as text
								// in strCount.
								iRelation.str1 = iUser.uname;
								iRelation.str2 = iLatestStory.storyName;
								iRelation.str3 = iLatestStory.getStoryThumbPicUrl(4);
								// The time is read from the server's story object, not from the
								// wrapped Story.
								iRelation.strCount = String.valueOf(iIndexRadioHost.sRadioHost.latestStory.uCreateTime);
								if (isForHomeUI) {
									iItem.mSubItems.add(iRelation);
								} else {
									iItem.mSubItems.add(iUser);
								}

								HomeItemRelationSql.getInstance().insert(iRelation);
							}
						}
					}
				}
				break;
			// Each radio story is upserted and reported through wrapWMStory before its relation is
			// written, with mode type 1.
			case 7: // 最新更新，电台故事
				// 电台故事类型，子节点为单个故事
				if (iModule.vItemRadioStorys != null && iModule.vItemRadioStorys.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemRadioStory iIndexRadioStory : iModule.vItemRadioStorys) {
						if (iIndexRadioStory.item != null && iIndexRadioStory.sRadioStory != null) {
							insertHomeItem = true;
							iRelation = wrapHomeItemRelation(iIndexRadioStory.item, ++relationOrder);
							Story iWMStory = wrapWMStory(iIndexRadioStory.sRadioStory);
							if (iRelation != null && iWMStory != null) {
								iRelation.homeId = iItem.id;
								iRelation.dataId = iWMStory.storyId;
								iRelation.modeType = 1;

								// 故事没有图标，用默认的
								if (iRelation.iconUrl == null || iRelation.iconUrl.length() == 0) {
									iRelation.iconUrl = iWMStory.getStoryThumbPicUrl(4);
								}

								if (isForHomeUI) {
									iItem.mSubItems.add(iRelation);
								} else {
									iItem.mSubItems.add(iWMStory);	
								}
								HomeItemRelationSql.getInstance().insert(iRelation); // 不管是否为插入首页，都要插入关联表
								
							}
						}
					}
				}
				break;

			// Types 8 and 15 follow the click-block pattern, with HomeApp records: upsert,
			// hand-built relation, app object as the sub-item.
			case 8:
			case 15: // App
				if (iModule.vItemApps != null && iModule.vItemApps.size() > 0) {
					insertHomeItem = true;
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemApp iIndexApp : iModule.vItemApps) {
						HomeApp iApp = wrapHomeApp(iIndexApp);
						EntityManager.getInstance().insertOrUpdate(iApp);
						iRelation = new HomeItemRelation();
						iRelation.dataId = iApp.id;
						iRelation.homeId = iItem.id;
						iRelation.relationOrder = ++relationOrder;
						iRelation.status = iIndexApp.eStatus;
						HomeItemRelationSql.getInstance().insert(iRelation);
						iItem.mSubItems.add(iApp);
					}
				}
				break;

			// Activities are mapped by their own overload, which sets dataId to the activity id.
			// Children are not null-checked, and sub-items are always relations.
			case 16: // 活动
				if (iModule.vItemBabyActivitys != null && iModule.vItemBabyActivitys.size() > 0) {
					insertHomeItem = true;
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemBabyActivity iIndexActivity : iModule.vItemBabyActivitys) {
						iRelation = wrapHomeItemRelation(iIndexActivity, ++relationOrder);
						iRelation.homeId = iItem.id;
						HomeItemRelationSql.getInstance().insert(iRelation);
						iItem.mSubItems.add(iRelation);
					}
				}
				break;

			// Type 17 holds baby-show rankings. One Ranked row per module is created from the
			// module's id, title, icon and type. Each valid child adds a user, a story and two
			// ranking links.
			case 17:
				if (iModule.vItemBabyShowStory != null && iModule.vItemBabyShowStory.size() > 0) {
					relationOrder =  HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					BabyVoiceRankAdapter.BabyVoiceRow row = new BabyVoiceRankAdapter.BabyVoiceRow();
					Ranked ranked = wrapRanked(iModule);
					// An index loop is used because the loop position becomes the ranking order.
					for(int i = 0; i < iModule.vItemBabyShowStory.size(); i++) {
						SIndexPageItemBabyShowStory iIndexBabyShow = iModule.vItemBabyShowStory.get(i);
					
						if (iIndexBabyShow.item == null || iIndexBabyShow.sBabyShowStory == null) {
							continue;
						}
						insertHomeItem = true;
						iRelation = wrapHomeItemRelation(iIndexBabyShow.item, ++relationOrder);
						// dataId is the item's resource id rather than anything from the baby-show
						// story.
						iRelation.dataId = iIndexBabyShow.item.uResourceId;
						iRelation.homeId = iItem.id;
						// A missing or empty icon is replaced by the baby-show picture.
						if(iRelation.iconUrl == null || iRelation.iconUrl.equals("")) {
							iRelation.iconUrl = iIndexBabyShow.sBabyShowStory.sPicUrl;
						}
						iItem.mSubItems.add(iRelation);
						final SBabyShowStory story = iIndexBabyShow.sBabyShowStory;
						USStoryAndUserInfo sUserInfo = new USStoryAndUserInfo();
						final UserInfo userInfo = wrapUserInfo(story);
						final USStory usStory = wrapUSStory(story, iIndexBabyShow);
						sUserInfo.userInfo = userInfo;
						sUserInfo.usStory = usStory;
						row.top3.add(sUserInfo);
						
						RankedUSStoryRelation r = new RankedUSStoryRelation();
						// order_ counts every child, skipped ones included, unlike relationOrder.
						// For children [valid, missing item, valid], order_ is 0 and 2 while the
						// relation orders are max+1 and max+2.
						r.order_ = i;
						r.rankId = ranked.id;
						r.usStoryId = usStory._id;
						RankedUSStoryRelationSql.getInstance().insert(r);
						
						RankedUserInfoRelation ur = new RankedUserInfoRelation();
						ur.order_ = i;
						ur.rankId = ranked.id;
						ur.userId = userInfo.userid; 
						RankedUserInfoRelationSql.getInstance().insert(ur);
						
						HomeItemRelationSql.getInstance().insert(iRelation);
					}
				}
				break;
			// Type 18 checks only the index item; the rest of the big-host structure is not read,
			// and dataId comes from the resource id.
			case 18:
				if (iModule.vItemBigHotRadioHosts != null && iModule.vItemBigHotRadioHosts.size() > 0) {
					relationOrder =  HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for(SIndexPageItemBigShotRadioHost  iIndexBitShot : iModule.vItemBigHotRadioHosts) {
						if (iIndexBitShot.item == null) {
							continue;
						}
						insertHomeItem = true;
						iRelation = wrapHomeItemRelation(iIndexBitShot.item, ++relationOrder);
						iRelation.dataId = iIndexBitShot.item.uResourceId;
						iRelation.homeId = iItem.id;
						iItem.mSubItems.add(iRelation);
						HomeItemRelationSql.getInstance().insert(iRelation);
					}
				}
				break;
			case 19:
				if (iModule.vItemMallSales != null && iModule.vItemMallSales.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemMallSale iIndexMallSale : iModule.vItemMallSales) {
						// Mall sales with uId 0 are skipped; the rest go through the mall-sale
						// overload, which leaves dataId unset.
						if (iIndexMallSale.getUId() == 0) {
							continue;
						}
						insertHomeItem = true;
						iRelation = wrapHomeItemRelation(iIndexMallSale, ++relationOrder);
						iRelation.homeId = iItem.id;
						iItem.mSubItems.add(iRelation);
						HomeItemRelationSql.getInstance().insert(iRelation);
					}
				}
				break;
			case 20:
				if (iModule.vItemActivityLink != null && iModule.vItemActivityLink.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemActivityLink iIndexActivityLink : iModule.vItemActivityLink) {
						// Activity links with uId 0 are skipped; dataId is the link's activity id.
						if (iIndexActivityLink.getUId() == 0) {
							continue;
						}
						insertHomeItem = true;
						iRelation = wrapHomeItemRelation(iIndexActivityLink, ++relationOrder);
						iRelation.homeId = iItem.id;
						iItem.mSubItems.add(iRelation);
						HomeItemRelationSql.getInstance().insert(iRelation);
					}
				}
				break;
			case 27:
				// Subjects are stored only as relations built from their index item, with dataId
				// taken from the resource id.
				if (iModule.vItemSubjects != null && iModule.vItemSubjects.size() > 0) {
					relationOrder = HomeItemRelationSql.getInstance().getMaxRelationOrder(iItem.id);
					iItem.mSubItems = new ArrayList<>();
					for (SIndexPageItemSubject iIndexSubject : iModule.vItemSubjects) {
						if (iIndexSubject.item == null) {
							continue;
						}
						insertHomeItem = true;
						iRelation = wrapHomeItemRelation(iIndexSubject.item, ++relationOrder);
						iRelation.dataId = iIndexSubject.item.uResourceId;
						iRelation.homeId = iItem.id;
						iItem.mSubItems.add(iRelation);
						HomeItemRelationSql.getInstance().insert(iRelation);
					}
				}
				break;
			// Type 30 is kept without any children, so mSubItems stays null and count is not set
			// below.
			case 30:
				// 没有子节点也要插入
				insertHomeItem = true;
				break;
			default:
				break;
				
		}

		// When insertDB is false, the HomeItem row is skipped but the child rows and relations
		// have still been written.
		if(insertHomeItem){
			if(insertDB){
				if(iItem.mSubItems!=null){
					// count is the number of children added, which can be lower than the server's
					// list. For example, 3 valid stories out of 4 give 3.
					iItem.count = iItem.mSubItems.size();	
				}
				HomeItemSql.getInstance().insert(iItem);
			}
		}else{ // 没有子节点的，不返回
			iItem = null;
		}

		return iItem;
	}
	
	/**
	 * 包装HomeItem
	 * 
	 * @param sIndexPageItem SIndexPageModule
	 * @return 返回HomeItem
	 */
	protected HomeItem wrapHomeItem(SIndexPageModule sIndexPageItem, int order) {
		// Copies the module's header fields. order becomes itemOrder, and the category fields are
		// filled only in the cases below.
		HomeItem iItem = new HomeItem();
		iItem.id = sIndexPageItem.uId;
		iItem.type = sIndexPageItem.eType; 
		iItem.title = sIndexPageItem.strTitle;
		iItem.moreTitle = sIndexPageItem.strMoreTitle;
		iItem.moreLink = sIndexPageItem.strMoreLink;
		iItem.icon = sIndexPageItem.strIcon;
		iItem.itemOrder = order;
		// Both flags are narrowed to int with a plain cast.
		iItem.titleOpen = (int)sIndexPageItem.uTitleOpen;
		iItem.lineOpen = (int)sIndexPageItem.uLineOpen;
		// strMoreLink must not be null here, because contains is called on it directly. A link
		// containing "boutique" gets a fixed drawable and is registered as an extra category.
		if(iItem.moreLink.contains("boutique")) {//app精品
			iItem.categoryImg = R.drawable.category_boutique_more;
			//也将其作为分类
			CategoryFragment.addExtCategories("boutique",iItem);
		}
		// Only the first property is read, as a category id. "12" gives categoryId 12. A
		// non-numeric value throws NumberFormatException, which is caught, so categoryId keeps its
		// default.
		if(sIndexPageItem.vPropertys != null ) {
			try {
				int psize = sIndexPageItem.vPropertys.size();
				if(psize > 0) {
					String strValue = sIndexPageItem.vPropertys.get(0).strValue;
					if(!TextUtils.isEmpty(strValue)) {
						iItem.categoryId = Integer.valueOf(strValue);
					}
				}
			} catch (Exception e) {
				// 不是数字时不设置分类
			}
		}
		return iItem;
	}

	/**
	 * Builds and inserts one Ranked row per call, using the module's id, icon, title and type,
	 * with type fixed at 0. The id is narrowed to int, so ids beyond the int range wrap around.
	 */
	protected Ranked wrapRanked(SIndexPageModule sIndexPageItem) {
		Ranked ranked = new Ranked();
		ranked.id = (int)sIndexPageItem.uId;
		ranked.pic = sIndexPageItem.strIcon;
		ranked.type = 0;
		ranked.name = sIndexPageItem.strTitle;
		ranked.ctype = sIndexPageItem.eType;
		RankedSql.getInstance().insert(ranked);
		return ranked;
	}
	
	/**
	 * Builds a UserInfo from a baby-show story and upserts it with insertOrUpdate. The photo list
	 * is stored as one JSON string.
	 */
	protected  UserInfo wrapUserInfo(final SBabyShowStory story) {
		UserInfo userInfo = new UserInfo();
		userInfo.userid=story.lUser;
		userInfo.gender =(int)story.uGender;
		userInfo.author =story.sAuthor;
		userInfo.birthday=story.uAge;
		userInfo.district=(int)story.uDistrict;
		userInfo.figure=story.sFigureUrl;

		// 照片列表以JSON字符串保存
		ArrayList<SBabyShowAlbumPic> pics = story.vPicUrls != null ? story.vPicUrls : new ArrayList<SBabyShowAlbumPic>();
		JSONArray jsonArray = new JSONArray(); 
		// Each picture becomes an object with id, default (1 or 0 from bDefault), url and zoomurl.
		for(SBabyShowAlbumPic jsonStr:pics){
			JSONObject jsonObject = new JSONObject();  
			jsonObject.put("id",jsonStr.lID);
			jsonObject.put("default",jsonStr.bDefault ? 1 : 0);
			jsonObject.put("url",jsonStr.sPicUrl);
			jsonObject.put("zoomurl",jsonStr.sZoomPicUrl);
			jsonArray.add(jsonObject);
		 }  
		userInfo.setPhotos(jsonArray.toString());
		UserInfoSql.getInstance().insertOrUpdate(userInfo);
		return userInfo;
	}

	/**
	 * Builds a USStory keyed by lStoryID. The caller has already checked that the index item is
	 * non-null, which the stamp read below depends on.
	 */
	protected  USStory wrapUSStory(final SBabyShowStory story,SIndexPageItemBabyShowStory sIndexBabyShow) {
		USStory usStory = new USStory();
	    usStory._id =  story.lStoryID;
        usStory.name=  story.sName;
        usStory.seconds= (int)story.uSeconds;
        usStory.gameid= (int)story.lGameID;
	    usStory.praise= (int)story.iFakePraise;
        usStory.count= (int)story.iPlayCount;
        usStory.audurl=story.sAudioNormalHttpUrl;
        usStory.state=story.eState;
        usStory.note=story.sNote;
        usStory.picurl=story.sPicUrl;
        usStory.zoompicurl=story.sZoomPicUrl;
        usStory.ctime=story.iCreateTime;
        usStory.local_ctime=story.iOnlineTime;
        usStory.stamp=sIndexBabyShow.item.uStamp;
        // The intro repeats the story name. local_ctime and online both take iOnlineTime.
        usStory.intro=story.sName;
        usStory.online=story.iOnlineTime;
        usStory.gpraise=(int)story.uGamePraise;
        usStory.gcount=(int)story.uGameCount;
        usStory.sharecount= (int)story.uShareCount;
        usStory.shareurl=story.sShareUrl;
        usStory.commentCount=(int) story.uCommentCount;
        usStory.userId=story.lUser;
        
        // The row is looked up by its id, then either inserted or updated, so repeated loads keep
        // one row per story id.
        USStory exists = USStorySql.getInstance().findById(usStory._id);
        if(exists == null) {
        	USStorySql.getInstance().insert(usStory);
        } else {
        	USStorySql.getInstance().update(usStory);
        }
        
		return usStory;
	}
	
	/**
	 * 包装HomeItemRelation
	 * 
	 * @param sIndexItem SIndexPageItem
	 * @return 返回HomeItemRelation
	 */
	protected HomeItemRelation wrapHomeItemRelation(SIndexPageItem sIndexItem, int order) {
		HomeItemRelation iRelation = new HomeItemRelation();
		iRelation.serverItemId = sIndexItem.uId;
		iRelation.str1 = sIndexItem.strText1;
		iRelation.str2 = sIndexItem.strText2;
		iRelation.str3 = sIndexItem.strText3;
		iRelation.str4 = sIndexItem.strText4;
		iRelation.str5 = sIndexItem.strText5;
		iRelation.uStamp = sIndexItem.uStamp;
		iRelation.strCount = sIndexItem.strCountText;
		iRelation.strCountE = sIndexItem.strCountExtendText;
		iRelation.status = sIndexItem.eStatus;
		iRelation.relationOrder = order;
		iRelation.iconUrl = sIndexItem.strIconUrl;
		return iRelation;
	}
	
	/**
	 * Activity overload: dataId is the activity id, str4 is left unset, and status is 1 for free
	 * activities and 0 otherwise.
	 */
	protected HomeItemRelation wrapHomeItemRelation(SIndexPageItemBabyActivity sIndexItem, int order) {
		HomeItemRelation iRelation = new HomeItemRelation();
		iRelation.serverItemId = sIndexItem.uId;
		iRelation.dataId = sIndexItem.uActivityId;
		iRelation.str1 = sIndexItem.strTitle;
		iRelation.str2 = sIndexItem.strLinkUrl;
		iRelation.str3 = sIndexItem.strTime;
		iRelation.str5 = sIndexItem.strIconUrl2;
		iRelation.relationOrder = order;
		iRelation.iconUrl = sIndexItem.strIconUrl;
		iRelation.status = sIndexItem.isFree ? 1:0;
		return iRelation;
	}

	/**
	 * Mall-sale overload: title, link and description go into str1 to str3. dataId and homeId are
	 * left for the caller, which sets only homeId.
	 */
	protected HomeItemRelation wrapHomeItemRelation(SIndexPageItemMallSale sIndexItem, int order) {
		HomeItemRelation iRelation = new HomeItemRelation();
		iRelation.relationOrder = order;
		iRelation.serverItemId = sIndexItem.uId;
		iRelation.str1 = sIndexItem.strTitle;
		iRelation.str2 = sIndexItem.strlink;
		iRelation.str3 = sIndexItem.strDesc;
		iRelation.iconUrl = sIndexItem.strIcon;
		iRelation.status = sIndexItem.eStatus;
		return iRelation;
	}

	/**
	 * Activity-link overload: dataId is the activity id, and status is 1 once isDone is true.
	 */
	protected HomeItemRelation wrapHomeItemRelation(SIndexPageItemActivityLink sIndexItem, int order) {
		HomeItemRelation iRelation = new HomeItemRelation();
		iRelation.relationOrder = order;
		iRelation.serverItemId = sIndexItem.uId;
		iRelation.dataId = sIndexItem.uActivityId;
		iRelation.str1 = sIndexItem.strTitle;
		iRelation.iconUrl = sIndexItem.strIconUrl;
		iRelation.str2 = sIndexItem.strLinkUrl;
		iRelation.status = sIndexItem.isDone?1:0;
		return iRelation;
	}

	/**
	 * Subject overload: server id and dataId are both the subject id. sPic must be non-null,
	 * because its strUrl is read directly.
	 */
	private HomeItemRelation wrapHomeItemRelation(SSubject sSubject, int order) {
		HomeItemRelation iRelation = new HomeItemRelation();
		iRelation.relationOrder = order;
		iRelation.serverItemId = sSubject.uID;
		iRelation.dataId = sSubject.uID;
		iRelation.str1 = sSubject.sTitle;
		iRelation.str2 = sSubject.sIntro;
		iRelation.iconUrl = sSubject.sPic.strUrl;
		return iRelation;
	}

	
    /**
     * 包装首页应用App
     * 
     * @param iIndexApp SIndexPageItemApp
     * @return 返回HomeApp
     */
    protected HomeApp wrapHomeApp(SIndexPageItemApp iIndexApp) {
    	// The app is only built here. The caller writes it with EntityManager.insertOrUpdate
    	// before pointing a relation at it.
    	HomeApp iApp = new HomeApp();
    	
    	iApp.id = iIndexApp.uId;
    	iApp.title = iIndexApp.strTitle;
    	iApp.desc = iIndexApp.strDesc;
    	iApp.iconUrl = iIndexApp.strIcon;
    	iApp.downloadUrl = iIndexApp.strDownload;
    	iApp.packageName = iIndexApp.strPackage;
    	iApp.version = iIndexApp.strVersion;
    	iApp.hasLock = iIndexApp.hasParentLock;
    	iApp.status = iIndexApp.eStatus;
    	
    	return iApp;
    }
    
    /**
     * 包装首页二级页面的跳转链接专用Block
     * 
     * @param iIndexClick SIndexPageItemClick
     * @return HomeBlock
     */
    public static HomeBlock wrapHomeItemBlock(SIndexPageItemClick iIndexClick) {
    	// Static, so it can be used without a request instance. It only builds the block; the
    	// caller persists it.
    	HomeBlock iBlock = new HomeBlock();
    	iBlock.id = iIndexClick.uId;
    	iBlock.title = iIndexClick.strTitle;
    	iBlock.iconUrl = iIndexClick.strIcon;
    	iBlock.color = iIndexClick.strColor;
    	iBlock.link = iIndexClick.strLink;
    	iBlock.hasBlock = iIndexClick.hasParentLock;
    	iBlock.status = iIndexClick.eStatus;
    	
    	// The web URL is kept in paramE, and the server stamp is kept as the block's timestamp.
    	iBlock.paramE = iIndexClick.strWebUrl;
    	iBlock.timestamp = iIndexClick.uStamp;
    	iBlock.isNew = 0; //作为item对应的block不显示new标识
    	
    	iBlock.ageValue = iIndexClick.strAge;
    	iBlock.sexValue = iIndexClick.strSex;
    	
    	return iBlock;
    }

	/**
	 * Upserts a radio story, keyed by id with mode type 1, then records its album link and reports
	 * it through KPReport. Every story stored here is flagged as new.
	 */
	@Override
	protected Story wrapWMStory(SRadioStory sRadioStory) {
		boolean insert = false;
		Story iStory = StorySql.getInstance().findStoryById(sRadioStory.uId, 1);
		if (iStory == null) {
			insert = true;
			iStory = new Story();
		}
		iStory.storyId = sRadioStory.uId;
		iStory.modeType = 1;
		iStory.storyType = 0;
		iStory.storyName = sRadioStory.strName;
		iStory.storyDesc = sRadioStory.strDesc;
		iStory.storyLogoUrl = sRadioStory.strPic;
		iStory.supportCount = sRadioStory.uSupportCount;
		// The play count never goes down. Stored 120 with server 80 keeps 120; server 150 gives
		// 150.
		iStory.hitCount = sRadioStory.uPlayCount > iStory.hitCount ? sRadioStory.uPlayCount : iStory.hitCount;
		iStory.uid = sRadioStory.uRadioHostId;
		// Both audio resolutions get the same URL.
		iStory.storyLowRes = sRadioStory.strAudioUrl;
		iStory.storyHighRes = sRadioStory.strAudioUrl;
		iStory.storyAnc = sRadioStory.strRadioHostName;
		iStory.timestamp = sRadioStory.uCreateTime;
		iStory.albumId = sRadioStory.uAlbumId;
		iStory.isNew = 1; //主播的故事全是新的

		if(insert){
			StorySql.getInstance().insert(iStory);
		}else{
			StorySql.getInstance().update(iStory);
		}
		
		// 记录故事与电台专辑的关联
		AlbumStoryRelation iRelation = new AlbumStoryRelation();
		iRelation.storyId = iStory.storyId;
		iRelation.albumId = sRadioStory.uAlbumId;
		iRelation.modeType = 1;
		iRelation.albumModeType = 1;
		AlbumStoryRelationSql.getInstance().insert(iRelation);
		
		KPReport.onTJAction(1, iStory.modeType, iStory.storyId,
				iStory.modeType, false);
		
		return iStory;
	}
	
	/**
	 * Upserts a radio album, always with mode type 1. For an existing row only the listed columns
	 * are updated, with numbers passed as strings.
	 */
	protected Album wrapWMAlbum(SRadioAlbum sRadioAlbum) {
		Album iAlbum = AlbumSql.getInstance().findById(sRadioAlbum.uId,
				1);
		boolean isInsert = false;
		if (iAlbum == null) {
			isInsert = true;
			iAlbum = new Album();
		} 
		iAlbum.albumId = sRadioAlbum.uId;
		iAlbum.modeType = 1;
		iAlbum.albumName = sRadioAlbum.strName;
		iAlbum.albumDesc = sRadioAlbum.strDesc;
		iAlbum.albumPicUrl = sRadioAlbum.strCoverUrl;
		iAlbum.albumLogoUrl = sRadioAlbum.strIconUrl;
		iAlbum.storyCount = (int) sRadioAlbum.uStoryCount;
		iAlbum.uid = sRadioAlbum.uRadioHostId;
		
		if (isInsert) {
			AlbumSql.getInstance().insert(iAlbum);
		} else {
			AlbumSql.getInstance().update(iAlbum.albumId, 1,
					"albumName", iAlbum.albumName,
					"albumDesc", iAlbum.albumDesc,
					"storyCount", String.valueOf(iAlbum.storyCount),
					"albumLogoUrl",iAlbum.albumLogoUrl,
					"albumPicUrl", iAlbum.albumPicUrl,
					"uid", String.valueOf(iAlbum.uid)
					);
		}
		return iAlbum;
	}
	
	/**
	 * Upserts a radio host by its id. updatetime always takes the server value.
	 */
	protected WMUser wrapWMUser(SRadioHost sRadioHost) {
		boolean isInsert = false;
		WMUser iUser = null;
		
		long id = sRadioHost.uId;
		long updatetime = sRadioHost.uUpdateTime;
		iUser = WMUserSql.getInstance().findByUnique(id);
		if (iUser != null) {
			// lastupdatetime is written only for a new host or when the stored value is 0. Stored
			// 0 takes the server time; stored 500 stays 500 while updatetime moves on.
			if(iUser.lastupdatetime == 0){ // 只在没有记录时写入lastupdatetime
				iUser.lastupdatetime = updatetime;
			}
		} else {
			iUser = new WMUser();
			isInsert = true;
			iUser.id = id;
			iUser.lastupdatetime = updatetime;
		}
		
		iUser.ttid = sRadioHost.uQQUserId;
		iUser.fansNum = (int) sRadioHost.uFollowersCount;
		iUser.uname = sRadioHost.strName;
		iUser.udesc = sRadioHost.strDesc;
		iUser.updatetime = updatetime;
		iUser.latestUpdateStory = sRadioHost.strLatestStory;
		iUser.storyCount = (int) sRadioHost.uStoryCount;
		iUser.upicurl = sRadioHost.strPic;
		
		if (isInsert) {
			WMUserSql.getInstance().insert(iUser);
		} else {
			WMUserSql.getInstance().update(iUser);
		}
		
		return iUser;
	}
}
