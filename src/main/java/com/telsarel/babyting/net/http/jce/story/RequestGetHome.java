/*
 * Fetches the index page modules and rebuilds the local home cache from them in one transaction.
 * When at least one module arrives, it refreshes the stored request time and wipes home items,
 * relations, blocks, apps, rankings, stories, user data and several dependent stamps. Each module
 * is then converted in order through handleSIndexPageModule. Blocks of type 5 modules are compared
 * with the blocks read before the wipe, and new or newer ones get isNew set. The built list, or
 * null when no modules came back, goes to the listener and the return value.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetIndexPageRsp;
import KP.SIndexPageModule;

import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.GameListTypeUSStoryRelationSql;
import com.telsarel.babyting.database.sql.HomeItemRelationSql;
import com.telsarel.babyting.database.sql.HomeItemSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.LoginedUserUploadUSStorySql;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.USStorySql;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.database.sql.UserUploadUSStorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 从服务器获取主页数据
 */
public class RequestGetHome extends BaseRequestGetHome {
	public static final String FUNC_NAME = "getIndexPage";

	public RequestGetHome() {
		super(FUNC_NAME);

		// The common request struct itself is the only parameter.
		addRequestParam("req", getSComm1());
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		ArrayList<HomeItem> iList = null;
		if (response != null)
		{
			SGetIndexPageRsp iRsp = (SGetIndexPageRsp) response.get("rsp");
			if (iRsp != null) {
				ArrayList<SIndexPageModule> iModules = iRsp.vModules;
				if (iModules != null && iModules.size() > 0) {
					EntityManager.getInstance().getWriter().beginTransaction();

					try {
						// Only the request time is recorded here; the stamp field is left
						// untouched.
						JceTimeStamp timestamp = JceTimeStampSql.getInstance()
								.find(getServantName(), getFuncName());
						if (timestamp == null) {
							timestamp = new JceTimeStamp();

							timestamp.servantName = getServantName();
							timestamp.funcName = getFuncName();

							timestamp.requestTime = System.currentTimeMillis();

							JceTimeStampSql.getInstance().insert(timestamp);
						} else {
							timestamp.requestTime = System.currentTimeMillis();
							JceTimeStampSql.getInstance().update(timestamp);
						}

						HomeItemSql.getInstance().deleteAll();
						HomeItemRelationSql.getInstance().deleteAll();
						AlbumStoryRelationSql.getInstance().deleteAll();

						// Old blocks must be read before removeAll so they can still be compared
						// after the wipe.
						ArrayList<HomeBlock> oldBlocks = EntityManager
								.getInstance().findAll(HomeBlock.class);
						EntityManager.getInstance().removeAll(HomeApp.class);
						EntityManager.getInstance().removeAll(HomeBlock.class);

						// Stored stamps for page module data and history are cleared along with
						// the home data.
						JceTimeStampSql.getInstance().delete(
								"story", "getPageModuleDatas");
						JceTimeStampSql.getInstance().delete(
								"story", "getHistory");
						
						RankedSql.getInstance().deleteAll();
						RankedUSStoryRelationSql.getInstance().deleteAll();

						GameListTypeUSStoryRelationSql.getInstance().deleteAll();
						
						TimeStampSql.getInstance().deleteByCMDId(539);
						TimeStampSql.getInstance().deleteByCMDId(515);
						TimeStampSql.getInstance().deleteByCMDId(538);

						USStorySql.getInstance().deleteAll();

						UserInfoSql.getInstance().deleteAll();
						UserUploadUSStorySql.getInstance().deleteAll();
						LoginedUserUploadUSStorySql.getInstance().deleteAll();

						iList = new ArrayList<HomeItem>();
						// Order starts at 1 and advances even when a module yields null.
						int order = 1;

						for ( SIndexPageModule iModule : iModules) {
							HomeItem iItem = handleSIndexPageModule(iModule, order++, true, true);

							if (iItem != null) {
								/*
								 * 新增或有更新的块标记为新
								 */
								if (iItem.type == 5) {
									if (iItem.mSubItems != null
											&& oldBlocks != null) {
										// A block is matched to an old block by link. With a match
										// it is flagged only if its timestamp is newer, and the
										// search then stops. With no match, reaching the last old
										// index flags it. E.g. old A(3), B(4): new B(5) is
										// flagged, new C is flagged at i=1. With no old blocks the
										// loop never runs and nothing is flagged.
										int size = oldBlocks.size();
										for (Object iBlock : iItem.mSubItems) {
											HomeBlock aBlock = (HomeBlock) iBlock;
											for (int i = 0; i < size; i++) {
												HomeBlock iOldBlock = oldBlocks
														.get(i);
												if (aBlock.link
														.equals(iOldBlock.link)) {
													if (aBlock.timestamp > iOldBlock.timestamp) {
														aBlock.isNew = 1;
														// insertOrUpdate persists the isNew flag on the
														// block row.
														EntityManager
																.getInstance()
																.insertOrUpdate(
																		aBlock);
													}
													break;
												} else {
													if (i == size - 1) {
														aBlock.isNew = 1;
														EntityManager
																.getInstance()
																.insertOrUpdate(
																		aBlock);
													}
												}
											}
										}
									}
								}

								iList.add(iItem);
							}
						}
						EntityManager.getInstance().getWriter()
								.setTransactionSuccessful();
					} catch (Exception e) {
						// A failure is printed and the writes roll back, but iList may already
						// hold items and is still returned.
						e.printStackTrace();
					} finally {
						EntityManager.getInstance().getWriter()
								.endTransaction();
					}
				}
			}
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(iList);
		}

		return new Object[] { iList };
	}

	/**
	 * Delegates unchanged to the parent's error handling.
	 */
	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		return super.onRequestError(errorCode, errorMessage, aRespnoseData);
	}
}
