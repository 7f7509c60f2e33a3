/*
 * Requests the update history of one main list and caches it locally. addParams sends the stamp
 * stored under this servant, function and main list id, or 0 when none exists. onRequestSuccess
 * stores the server's new stamp, empties the UpdateHistory table when the stamp changed or is 0,
 * and wraps each returned album with its total and 1-based position. The resulting list, or null
 * when no response body exists, goes to the listener and the return value.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetHistoryReq;
import KP.SGetHistorysResp;
import KP.SHAlbum;

import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.UpdateHistorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 获取更新历史
 * 
 */
public class RequestGetHistory extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getHistory";

	// ****************请求参数************************
	private long mParamMainlistId;

	// *************************************************

	public RequestGetHistory(long mainlistId) {
		super(FUNC_NAME);

		mParamMainlistId = mainlistId;
	}

	@Override
	protected void addParams() {
		JceTimeStamp timestamp = JceTimeStampSql.getInstance().find(
				getServantName(), getFuncName(),
				String.valueOf(mParamMainlistId));
		// No stored row means stamp 0 is sent.
		long stamp = timestamp == null ? 0 : timestamp.timestamp;

		SComm mSComm = getSComm();
		mSComm.uStamp = stamp;
		// The last id is always 0, so the whole history is requested each time.
		mSComm.uLastID = 0;
		mSComm.needMoney = true;
		SGetHistoryReq request = new SGetHistoryReq(mParamMainlistId, mSComm);
		addRequestParam("req", request);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		// This response is read under "resp", not "rsp", and the packet itself is not
		// null-checked.
		SGetHistorysResp resp = (SGetHistorysResp) response.get("resp");

		ArrayList<UpdateHistory> historyList = null;
		if (resp != null) {
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				// The 64-bit total is narrowed to int before being passed to each wrapped album.
				int total = (int) (resp.uTotal);

				JceTimeStamp timestamp = JceTimeStampSql.getInstance().find(
						getServantName(), getFuncName(),
						String.valueOf(mParamMainlistId));
				// Remains 0 on a first fetch, so any nonzero server stamp then counts as a change.
				long iTimeStamp = 0;
				if (timestamp == null) {
					timestamp = new JceTimeStamp();

					timestamp.servantName = getServantName();
					timestamp.funcName = getFuncName();
					timestamp.param1 = String.valueOf(mParamMainlistId);

					timestamp.requestTime = System.currentTimeMillis();
					timestamp.timestamp = resp.uStamp;

					JceTimeStampSql.getInstance().insert(timestamp);
				} else {
					iTimeStamp = timestamp.timestamp;
					timestamp.requestTime = System.currentTimeMillis();
					timestamp.timestamp = resp.uStamp;
					JceTimeStampSql.getInstance().update(timestamp);
				}

				// E.g. stored 5 and server 5 keeps the cache, server 7 clears it, and server 0
				// always clears it; deleteAll empties the table for every main list, not only this
				// one.
				if (iTimeStamp != resp.uStamp || resp.uStamp == 0) {
					UpdateHistorySql.getInstance().deleteAll();
				}

				historyList = new ArrayList<UpdateHistory>();

				ArrayList<SHAlbum> ssHAlbum = resp.vecAlbums;
				if (ssHAlbum != null && ssHAlbum.size() > 0) {
					for (int i = 0; i < ssHAlbum.size(); i++) {
						SHAlbum sHAlbum = ssHAlbum.get(i);
						// Positions start at 1, so the first album gets 1.
						UpdateHistory history = wrapUpdateAlbum(sHAlbum, total,
								i + 1);
						historyList.add(history);

					}
				}
				// If an exception rolls back the writes, the partly filled list is still
				// delivered.
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(historyList);
		}

		return new Object[] { historyList };
	}
}
