/*
 * Fetches the stories a game recommends with command 536 and caches them per game. The reply's
 * response.itemlist is parsed into RecommendStory objects tagged with the game id. Then, in one
 * database transaction, the game's old rows are removed, the new ones are inserted in reply order
 * and the request time is stamped. The listener receives the parsed list even when storing throws,
 * because the exception is only logged. A missing itemlist goes to onError, which passes it to the
 * listener's error callback.
 */
package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.RecommendStory;
import com.telsarel.babyting.database.sql.RecommendStorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the stories a game recommends for retelling.
 */
public class RequestGameRecommendStory extends WeiyunHttpRequest {

	public static final int COMMANDID = 536;

	/**
	 * The game id tags each parsed story and keys both the row delete and the time stamp.
	 */
	private int gameId = 0;

	/**
	 * Sends command 536 with the game id under "gameid". The reply is response.itemlist; each
	 * story's keys are the RecommendStory field names.
	 */
	public RequestGameRecommendStory(int aGameID) {
		super(COMMANDID);
		gameId = aGameID;
		addRequestParam("gameid", aGameID);
	}

	/**
	 * Replaces the game's stored stories with the reply, in server order, stamps the request time
	 * for the game and hands the list (ArrayList of RecommendStory) to the listener.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		JSONArray itemList = mJsonParser.getJSONArrayFromJSON(body, "itemlist", null);
		if (itemList == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
			return;
		}
		// Parsing finishes before the transaction opens, so the writer is held only for the delete
		// and the inserts. Null array entries are skipped.
		ArrayList<RecommendStory> stories = new ArrayList<RecommendStory>();
		for (int i = 0; i < itemList.length(); i++) {
			JSONObject item = mJsonParser.getJSONObjectFromJSONArray(itemList, i, null);
			if (item != null) {
				RecommendStory story = new RecommendStory();
				story.storyId = mJsonParser.getIntFromJSON(item, "storyId", 0);
				story.storyName = mJsonParser.getStringFromJSON(item, "storyName", "");
				story.storySlen = mJsonParser.getIntFromJSON(item, "storySlen", 0);
				story.storyAnc = mJsonParser.getStringFromJSON(item, "storyAnc", "");
				story.storyPicUrl = mJsonParser.getStringFromJSON(item, "storyPicUrl", "");
				// The fallback here is the field's own initial value, so a missing key leaves it
				// as the entity sets it.
				story.storyPicVersion = mJsonParser.getIntFromJSON(item, "storyPicVersion", story.storyPicVersion);
				story.storyLowRes = mJsonParser.getStringFromJSON(item, "storyLowRes", "");
				story.storyHighRes = mJsonParser.getStringFromJSON(item, "storyHighRes", "");
				story.gameId = gameId;
				stories.add(story);
			}
		}
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			// The delete and the inserts share one transaction. If an insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls everything back, so the
			// old stories remain.
			EntityManager.getInstance().remove(RecommendStory.class, "gameId=?",
					new String[] { String.valueOf(gameId) });
			for (RecommendStory story : stories) {
				RecommendStorySql.getInstance().insert(story);
			}
			// The stamp is written inside the transaction, so it is saved only together with the
			// new stories.
			saveRequestTime(gameId, 0);
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(stories);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
