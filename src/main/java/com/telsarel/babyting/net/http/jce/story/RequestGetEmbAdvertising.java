/*
 * Requests embedded advertisements for one type and a set of host ids, and on success replaces the
 * locally stored ads and their fetch timestamps for those ids in one transaction. Both
 * constructors build the request at once and give it the mAdvIds list itself. The same ids then
 * decide which stored rows onRequestSuccess deletes and re-stamps.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.EmbAdvType;
import KP.SGetEmbAdvItem;
import KP.SGetEmbAdvReq;
import KP.SGetEmbAdvRsp;

import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.AdvertisementTimeStamp;
import com.telsarel.babyting.database.sql.AdvertisementSql;
import com.telsarel.babyting.database.sql.AdvertisementTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetEmbAdvertising extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getEmbAdvertising";

	/**
	 * Shared with the request's vIDs, so it lists exactly the ids sent.
	 */
	private ArrayList<Long> mAdvIds = new ArrayList<Long>();
	private EmbAdvType mAdvType;

	public RequestGetEmbAdvertising(EmbAdvType advType, long id) {
		super(FUNC_NAME);
		// A null type falls back to E_All.
		mAdvType = advType == null ? EmbAdvType.E_All : advType;
		SGetEmbAdvReq request = new SGetEmbAdvReq();
		request.sComm = getSComm1();
		request.eType = mAdvType.value();
		mAdvIds.add(id);
		request.vIDs = mAdvIds;
		addRequestParam("req", request);
		
	}

	public RequestGetEmbAdvertising(EmbAdvType advType, ArrayList<Long> ids) {
		super(FUNC_NAME);

		// With a null type the given ids are ignored and a single 0 is sent; with a type but null
		// ids the list stays empty, so the response clears nothing.
		if (advType == null) {
			mAdvType = EmbAdvType.E_All;
			mAdvIds.add((long) 0);
		} else {
			mAdvType = advType;
			if (ids != null) {
				mAdvIds.addAll(ids);
			}
		}

		SGetEmbAdvReq request = new SGetEmbAdvReq();
		request.sComm = getSComm1();
		request.eType = mAdvType.value();
		request.vIDs = mAdvIds;
		addRequestParam("req", request);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			AdvertisementTimeStampSql advTsSql = AdvertisementTimeStampSql.getInstance();
			AdvertisementSql advSql = AdvertisementSql.getInstance();
			long nowtime = System.currentTimeMillis();
			int targetType = mAdvType.value();
			// Each requested id loses its old ads and stamp and gets a new stamp at the current
			// time, even when the server returns no item for it.
			for (long hostid : mAdvIds) {
				advSql.delete(targetType, hostid);
				advTsSql.delete(targetType, hostid);
				
				AdvertisementTimeStamp ts = new AdvertisementTimeStamp();
				ts.targetType = targetType;
				ts.targetId = hostid;
				ts.timestamp = nowtime;
				advTsSql.insert(ts);
			}

			// Items are numbered 1, 2, 3… in server order across all hosts, not per host.
			int itemOrder = 1;
			// The packet is not null-checked; a null response throws inside the try and the
			// deletions above roll back.
			SGetEmbAdvRsp resp = (SGetEmbAdvRsp) response.get("rsp");
			if (resp != null && resp.vItems != null) {
				for (SGetEmbAdvItem item : resp.vItems) {
					Advertisement adv = new Advertisement();
					adv.id = item.lID;
					// Type comes from the request, host id from each item.
					adv.targetType = mAdvType.value();
					adv.targetId = item.lHostID;
					adv.content = item.strDesc;
					adv.runUrl = item.strUrl;
					adv.picUrl = item.strIconUrl;
					adv.itemOrder = itemOrder++;
					advSql.insert(adv);
				}
			}

			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}

		// The listener is notified even when the transaction rolled back.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}
		
		return new Object[] {};
	}

}
