package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.RankedUSStoryRelation;
import com.telsarel.babyting.database.entity.RankedUserInfoRelation;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.RankedUserInfoRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of a baby show ranking: works with their authors, or users for a user
 * ranking. A page without entries is reported as NULL_ERR_CODE; the server answers ret 41 when
 * there are no more pages.
 */
public class RequestRankCommon extends WeiyunHttpRequest {

	public static final int COMMANDID = 539;

	protected int rankId = 0;
	private long lastId = 0;
	private boolean isUserRank = false;

	/**
	 * Sends command 539 with the ranking id under "rankid", the id of the last entry shown under
	 * "lastid" (0: first page) and "percount". The reply is response{total, itemlist}.
	 */
	public RequestRankCommon(int aRankID, long aLastID, int aPerCount, boolean aIsUserRank) {
		super(COMMANDID);
		rankId = aRankID;
		lastId = aLastID;
		isUserRank = aIsUserRank;
		addRequestParam("rankid", aRankID);
		addRequestParam("lastid", aLastID);
		addRequestParam("percount", aPerCount);
	}

	/**
	 * Stores the page under the ranking: a first page replaces the stored entries and stamps the
	 * request time for the ranking, a later page is appended after them.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		JSONArray itemList = mJsonParser.getJSONArrayFromJSON(body, "itemlist", null);
		if (itemList == null || itemList.length() == 0) {
			onError(NULL_ERR_CODE, Null_Message, response);
			return;
		}
		int total = mJsonParser.getIntFromJSON(body, "total", 0);
		ArrayList<USStoryAndUserInfo> list = new ArrayList<USStoryAndUserInfo>();
		Class<? extends Entity> relation = isUserRank ? RankedUserInfoRelation.class : RankedUSStoryRelation.class;
		String[] args = new String[] { String.valueOf(rankId) };
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			long order = 0;
			if (lastId == 0) {
				EntityManager.getInstance().remove(relation, "rankId=?", args);
				saveRequestTime(rankId, 0);
			} else {
				order = EntityManager.getInstance().queryCount(relation, "relationId", "rankId=?", args, null, null);
			}
			for (int i = 0; i < itemList.length(); i++) {
				USStoryAndUserInfo data = saveRankItem(this, rankId, isUserRank,
						mJsonParser.getJSONObjectFromJSONArray(itemList, i, null), order + list.size());
				if (data != null) {
					list.add(data);
				}
			}
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		onPageStored(list, total);
	}

	/**
	 * Hands a HashMap with "list" (ArrayList of USStoryAndUserInfo) and "total" to the listener.
	 */
	protected void onPageStored(ArrayList<USStoryAndUserInfo> list, int total) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("list", list);
		result.put("total", total);
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(result);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

	/**
	 * Stores one ranking entry (a user for a user ranking, else a work with its author) and links
	 * it to the ranking at the given position. Null when the entry is not stored.
	 */
	static USStoryAndUserInfo saveRankItem(WeiyunHttpRequest request, int rankId, boolean isUserRank,
			JSONObject item, long order) {
		if (isUserRank) {
			USStoryAndUserInfo data = request.getUserInfoFromJson(item);
			if (data != null) {
				RankedUserInfoRelation rel = new RankedUserInfoRelation();
				rel.rankId = rankId;
				rel.userId = data.userInfo.userid;
				rel.order_ = order;
				RankedUserInfoRelationSql.getInstance().insert(rel);
			}
			return data;
		}
		USStoryAndUserInfo data = request.getUSStoryAndUserInfoFromJson(item, true, true);
		// The stored ranking joins each work with its author, so a work without one is left out.
		if (data == null || data.userInfo == null) {
			return null;
		}
		RankedUSStoryRelation rel = new RankedUSStoryRelation();
		rel.rankId = rankId;
		rel.usStoryId = data.usStory._id;
		rel.order_ = order;
		RankedUSStoryRelationSql.getInstance().insert(rel);
		return data;
	}

}
