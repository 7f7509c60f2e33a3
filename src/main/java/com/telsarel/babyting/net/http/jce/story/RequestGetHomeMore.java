/*
 * Sends a paged "load more" request for one home page's module item list and stores the reply.
 * addParams turns the client's last local data id into the server item id saved in a
 * HomeItemRelation row, and sends it with the home id. onRequestSuccess works inside one database
 * transaction: it records the request time, clears the page on a first load, converts the returned
 * module with handleSIndexPageModule, and for home type 12 also loads stories. It then always
 * calls the listener and returns null.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetPageModuleDatasReq;
import KP.SGetPageModuleDatasRsp;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.HomeItemRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetHomeMore extends BaseRequestGetHome {
	public static final String FUNC_NAME="getPageModuleDatas";
	
	long mHomeId = 0;
	long mLastDataId = 0;
	/**
	 * -1 means no mode type was given, so addParams looks up the relation by home id and data id
	 * only.
	 */
	int mLastModeType = -1;
	int mHomeType;
	
	/**
	 * 内容条目加载更多
	 * @param iHomeId 
	 *        首页地址id
	 * @param iLastId
	 * 		      客户端该页模块列表条目最后一个id，如果是第一次请求，填0
	 */
	public RequestGetHomeMore(long iHomeId, long iLastId, int iHomeType) {
		super(FUNC_NAME);

		mHomeId = iHomeId;
		mLastDataId = iLastId;
		mHomeType = iHomeType;
	}
	
	/**
	 * 内容条目加载更多
	 * @param iHomeId 
	 *        首页地址id
	 * @param iLastId
	 * 		      客户端该页模块列表条目最后一个id，如果是第一次请求，填0
	 */
	public RequestGetHomeMore(long iHomeId, long iLastId, int lastModeType, int iHomeType) {
		super(FUNC_NAME);

		mHomeId = iHomeId;
		mLastDataId = iLastId;
		mHomeType = iHomeType;
		mLastModeType = lastModeType;
	}

	@Override
	protected void addParams() {
		// Stays 0 when mLastDataId is 0 or no stored relation matches, so the server starts from
		// the top of the list; for example mLastDataId 0 gives iLastId 0.
		long iLastId = 0;
		if (mLastDataId > 0) {
			if (mLastModeType >= 0) {
				HomeItemRelation relation = HomeItemRelationSql.getInstance().find(mHomeId, mLastDataId, mLastModeType);
				if (relation == null) {
					iLastId = 0;
				} else {
					iLastId = relation.serverItemId;
				}
			} else {
				HomeItemRelation relation = HomeItemRelationSql.getInstance().find(mHomeId, mLastDataId);
				if (relation == null) {
					iLastId = 0;
				} else {
					iLastId = relation.serverItemId;
				}
			}
		}
		
		SGetPageModuleDatasReq iReq = new SGetPageModuleDatasReq(mHomeId, getSComm1(), iLastId, 500);
		addRequestParam("req", iReq);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		ArrayList<Entity> iList = null;
		ArrayList<Story> iStories = null;
		if (response != null) {
			SGetPageModuleDatasRsp iRsp = (SGetPageModuleDatasRsp) response.get("rsp");
			if (iRsp != null && iRsp.sPageModule != null) {
				// The timestamp write, the relation removal and whatever handleSIndexPageModule
				// writes share this transaction; an exception skips setTransactionSuccessful, and
				// the finally block still ends the transaction.
				EntityManager.getInstance().getWriter().beginTransaction();
				try {
					// 处理请求时间戳
					JceTimeStamp iStamp = JceTimeStampSql.getInstance().find(
							getServantName(), getFuncName(),
							String.valueOf(mHomeId));
					// The record is keyed by servant name, function name and the home id as
					// param1; the first success creates it, and later successes only refresh
					// requestTime.
					if (iStamp == null) {
						iStamp = new JceTimeStamp();
						iStamp.servantName = getServantName();
						iStamp.funcName = getFuncName();
						iStamp.param1 = String.valueOf(mHomeId);
						iStamp.requestTime = System.currentTimeMillis();
						JceTimeStampSql.getInstance().insert(iStamp);
					} else {
						iStamp.requestTime = System.currentTimeMillis();
						JceTimeStampSql.getInstance().update(iStamp);
					}
					
					// 第一次加载，需要删除本页所有内容条目
					if (mLastDataId == 0) {
						EntityManager.getInstance().remove(HomeItemRelation.class, "homeId=?", new String[] { String.valueOf(mHomeId) });
					}
					
					iList = new ArrayList<Entity>();
					HomeItem iItem = null;
					// Home type 12 passes true as the last argument and every other type passes
					// false.
					if (mHomeType == 12) {
						iItem = handleSIndexPageModule(iRsp.sPageModule, 0, false, true);
					} else {
						iItem = handleSIndexPageModule(iRsp.sPageModule, 0, false, false);
					}
					
					if (iItem != null && iItem.mSubItems != null) {
						iList.addAll(iItem.mSubItems);
					}
					
					// Stories are queried only for home type 12 and only when the page produced at
					// least one sub-item; otherwise iStories stays null.
					if (iList.size() > 0) {
						if (mHomeType == 12) {
							iStories = StorySql.getInstance().findStoryByHomeRelationSubId(mHomeId, 1, -1);
						}
					}

					EntityManager.getInstance().getWriter()
					.setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
		
		// The listener runs even when the response, rsp or sPageModule was null, and then receives
		// null lists.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(iList, iStories);
		}

		return null;
	}

}
