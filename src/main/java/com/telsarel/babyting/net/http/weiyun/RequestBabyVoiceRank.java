package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.RankedUserInfoRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.adapter.BabyVoiceRankAdapter;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the baby show home: its rankings, each with its first entries.
 */
public class RequestBabyVoiceRank extends WeiyunHttpRequest {

	public static final int COMMANDID = 538;

	/**
	 * Sends command 538 with "lastid" and "percount". The reply is response.ranklist; each
	 * ranking's keys are the Ranked field names, and its entries are in "itemlist": works with
	 * their authors for ctype 1, games for ctype 3, users otherwise.
	 */
	public RequestBabyVoiceRank(long aLastID, int aPerCount) {
		super(COMMANDID);
		addRequestParam("lastid", aLastID);
		addRequestParam("percount", aPerCount);
	}

	/**
	 * Replaces the stored rankings and their entries and stamps the request time. The listener gets
	 * a HashMap with "list" (ArrayList of BabyVoiceRow, each holding at most count entries, ctype
	 * 17 left out as on the page).
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		JSONArray rankList = mJsonParser.getJSONArrayFromJSON(body, "ranklist", null);
		if (rankList == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
			return;
		}
		ArrayList<BabyVoiceRankAdapter.BabyVoiceRow> rows = new ArrayList<BabyVoiceRankAdapter.BabyVoiceRow>();
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			RankedSql.getInstance().deleteAll();
			RankedUSStoryRelationSql.getInstance().deleteAll();
			RankedUserInfoRelationSql.getInstance().deleteAll();
			// The rankings' pages hold more entries than this reply; they fetch theirs again.
			TimeStampSql.getInstance().deleteByCMDId(RequestRankCommon.COMMANDID);
			for (int i = 0; i < rankList.length(); i++) {
				JSONObject json = mJsonParser.getJSONObjectFromJSONArray(rankList, i, null);
				if (json == null) {
					continue;
				}
				Ranked ranked = new Ranked();
				ranked.id = mJsonParser.getIntFromJSON(json, "id", 0);
				ranked.name = mJsonParser.getStringFromJSON(json, "name", "");
				ranked.pic = mJsonParser.getStringFromJSON(json, "pic", "");
				ranked.type = mJsonParser.getIntFromJSON(json, "type", ranked.type);
				ranked.ctype = mJsonParser.getIntFromJSON(json, "ctype", ranked.ctype);
				ranked.count = mJsonParser.getIntFromJSON(json, "count", ranked.count);
				ranked.total = mJsonParser.getIntFromJSON(json, "total", 0);
				ranked.order_ = i;
				RankedSql.getInstance().insert(ranked);

				BabyVoiceRankAdapter.BabyVoiceRow row = new BabyVoiceRankAdapter.BabyVoiceRow();
				row.ranked = ranked;
				JSONArray itemList = mJsonParser.getJSONArrayFromJSON(json, "itemlist", null);
				int length = itemList == null ? 0 : itemList.length();
				for (int j = 0; j < length; j++) {
					JSONObject item = mJsonParser.getJSONObjectFromJSONArray(itemList, j, null);
					USStoryAndUserInfo data = ranked.ctype == 3 ? getGame(item)
							: RequestRankCommon.saveRankItem(this, ranked.id, ranked.ctype != 1, item, j);
					if (data != null && row.top3.size() < ranked.count) {
						row.top3.add(data);
					}
				}
				if (ranked.ctype != 17) {
					rows.add(row);
				}
			}
			saveRequestTime(0, 0);
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("list", rows);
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

}
