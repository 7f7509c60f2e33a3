package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the baby show games (competitions) and stores them; the game pages then read them from
 * the database by order_.
 */
public class RequestGameList extends WeiyunHttpRequest {

	public static final int COMMANDID = 514;

	/**
	 * Sends command 514 with "lastid" (0: from the start) and "percount". The reply is
	 * response.itemlist of games.
	 */
	public RequestGameList(long aLastID, int aPerCount) {
		super(COMMANDID);
		addRequestParam("lastid", aLastID);
		addRequestParam("percount", aPerCount);
	}

	/**
	 * Stores each game with its server position as order_, stamps the request time and hands a
	 * HashMap with "list" (ArrayList of Game) to the listener.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		JSONArray itemList = mJsonParser.getJSONArrayFromJSON(body, "itemlist", null);
		if (itemList == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
			return;
		}
		ArrayList<Game> games = new ArrayList<Game>();
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			for (int i = 0; i < itemList.length(); i++) {
				USStoryAndUserInfo item = getGame(mJsonParser.getJSONObjectFromJSONArray(itemList, i, null));
				if (item != null) {
					item.game.order_ = games.size();
					GameSql.getInstance().update(item.game);
					games.add(item.game);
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
		result.put("list", games);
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
