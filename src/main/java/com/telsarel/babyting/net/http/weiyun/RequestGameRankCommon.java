package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.GameListTypeUSStoryRelation;
import com.telsarel.babyting.database.sql.GameListTypeUSStoryRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of a game's works of one list type (1 ranking, 2 hottest, 3 newest), with
 * their authors. A page without entries is reported as NULL_ERR_CODE; the server answers ret 41
 * when there are no more pages.
 */
public class RequestGameRankCommon extends WeiyunHttpRequest {

	public static final int COMMANDID = 515;

	protected int gameId = 0;
	private int type = 0;
	private long lastId = 0;

	/**
	 * Sends command 515 with "gameid", "type", the id of the last work shown under "lastid" (0:
	 * first page) and "percount". The reply is response{total, itemlist}.
	 */
	public RequestGameRankCommon(int aGameID, int aType, long aLastID, int aPerCount) {
		super(COMMANDID);
		gameId = aGameID;
		type = aType;
		lastId = aLastID;
		addRequestParam("gameid", aGameID);
		addRequestParam("type", aType);
		addRequestParam("lastid", aLastID);
		addRequestParam("percount", aPerCount);
	}

	/**
	 * Stores the page under the game and type: a first page replaces the stored list and stamps
	 * the request time for the game and type, a later page is appended after it.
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
		GameListTypeUSStoryRelationSql relationSql = GameListTypeUSStoryRelationSql.getInstance();
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			long order = 0;
			if (lastId == 0) {
				relationSql.deleteByGameIdAndType(gameId, type);
				saveRequestTime(gameId, type);
			} else {
				GameListTypeUSStoryRelation last = relationSql.findMaxOrderByGameIdAndRankType(gameId, type);
				if (last != null) {
					order = last.order_ + 1;
				}
			}
			for (int i = 0; i < itemList.length(); i++) {
				USStoryAndUserInfo data = getUSStoryAndUserInfoFromJson(
						mJsonParser.getJSONObjectFromJSONArray(itemList, i, null), true, true);
				// The stored list joins each work with its author, so a work without one is left
				// out.
				if (data != null && data.userInfo != null) {
					GameListTypeUSStoryRelation rel = new GameListTypeUSStoryRelation();
					rel.gameId = gameId;
					rel.gameListType = type;
					rel.usStoryId = data.usStory._id;
					rel.order_ = order + list.size();
					relationSql.insert(rel);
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
	 * Hands a HashMap with "list" (ArrayList of USStoryAndUserInfo) to the listener.
	 */
	protected void onPageStored(ArrayList<USStoryAndUserInfo> list, int total) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("list", list);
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
