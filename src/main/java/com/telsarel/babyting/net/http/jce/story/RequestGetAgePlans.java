/*
 * Fetches the list of age plans and, when the server's data version differs from the one the
 * caller holds, rebuilds the local Age table from it. The constructor keeps the caller's
 * timestamp. onRequestSuccess saves the server's timestamp for this servant and function, compares
 * the two, and on change clears ages, categories and their relations along with the stored
 * categories timestamp. The listener and the return value get the new ages, or null when nothing
 * was rebuilt or the response was missing.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SAgePlan;
import KP.SGetAgePlans1Req;
import KP.SGetAgePlansResp;

import com.telsarel.babyting.database.entity.Age;
import com.telsarel.babyting.database.entity.AgeCategoryRelation;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetAgePlans extends AbsStoryServentRequest {
	public static final String FUNC_NAME = "getAgePlans1";
	public static final int REQUEST_ID = 209;
	/**
	 * Timestamp sent in the request, kept so the response's timestamp can be compared against it.
	 */
	private long localTimestamp;

	public RequestGetAgePlans(long timestamp) {
		super(FUNC_NAME);

		SGetAgePlans1Req req = new SGetAgePlans1Req();
		req.head = getSComm();
		req.timestamp = timestamp;

		localTimestamp = timestamp;

		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestError(int resultCode, String retMsg, Object defObj) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(resultCode, retMsg, defObj);
		}
		return null;
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		SGetAgePlansResp response = (SGetAgePlansResp) packet
				.get("resp");
		ArrayList<Age> ages = null;
		if (response != null) {
			EntityManager.getInstance().getWriter().beginTransaction();
			// The stored timestamp row is refreshed whether or not the data changed, so the next
			// request can send the latest server stamp.
			JceTimeStamp timeStamp = JceTimeStampSql.getInstance().find(getServantName(), getFuncName());
			if (timeStamp == null) {
				timeStamp = new JceTimeStamp();
				timeStamp.servantName = getServantName();
				timeStamp.funcName = getFuncName();
				timeStamp.requestTime = System.currentTimeMillis();
				timeStamp.timestamp = response.timestamp;
				JceTimeStampSql.getInstance().insert(timeStamp);
			} else {
				timeStamp.requestTime = System.currentTimeMillis();
				timeStamp.timestamp = response.timestamp;
				JceTimeStampSql.getInstance().update(timeStamp);
			}
			// A server stamp of 0 forces a rebuild even when it equals the local one.
			if (localTimestamp != response.timestamp || response.timestamp == 0) {
				EntityManager.getInstance().removeAll(Age.class);
				EntityManager.getInstance().removeAll(AgeCategoryRelation.class);
				EntityManager.getInstance().removeAll(Category.class);
				// Categories are stored per age, so they are cleared with the ages, and their
				// stored request timestamp is removed as well so the next categories request
				// starts without a saved version.
				JceTimeStampSql.getInstance().delete("story", RequestGetCategorys.FUNC_NAME);
				ages = new ArrayList<Age>();
				ArrayList<SAgePlan> sPlans = response.agePlans;
				// Each plan is stored in server order; with an empty or missing list the tables
				// stay empty and an empty list is returned.
				if (sPlans != null && sPlans.size() > 0) {
					for (int i = 0; i < sPlans.size(); i++) {
						SAgePlan sAgePlan = sPlans.get(i);
						Age age = new Age();
						age.ageId = sAgePlan.uID;
						age.ageName = sAgePlan.strName;
						age.ageStart = sAgePlan.iAgeBegin;
						age.ageEnd = sAgePlan.iAgeEnd;
						age.picUrl = sAgePlan.sLogo.strUrl;
						age.picVersion = sAgePlan.sLogo.uVer;

						// A plan starting at or below 0 and ending at or above 50 is flagged as
						// covering all ages; for example 0 to 99 gives isAll true and 3 to 6 gives
						// false.
						if (age.ageStart <= 0 && age.ageEnd >= 50) {
							age.isAll = true;
						} else {
							age.isAll = false;
						}
						// sort keeps the position in the server's list so the ages can be read
						// back in that order.
						age.sort = i;
						EntityManager.getInstance().insert(age);
						ages.add(age);
					}
				}
			}

			// All deletes and inserts above are committed together.
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
			EntityManager.getInstance().getWriter().endTransaction();
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(ages);
		}

		return new Object[]{ages};
	}

}
