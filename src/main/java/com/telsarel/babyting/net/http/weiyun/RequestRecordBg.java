package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.RecordBgMusic;
import com.telsarel.babyting.database.sql.RecordBgMusicSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the background music offered for mixing into a recording.
 */
public class RequestRecordBg extends WeiyunHttpRequest {

	public static final int COMMANDID = 535;

	/**
	 * Sends command 535 without parameters. The reply is response.itemlist of
	 * {id, name, size, audiourl, picurl}.
	 */
	public RequestRecordBg() {
		super(COMMANDID);
	}

	/**
	 * Replaces the stored music with the reply, in server order, stamps the request time and
	 * hands the list (ArrayList of RecordBgMusic) to the listener.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		JSONObject body = mJsonParser.getJSONObjectFromJSON(response, "response", null);
		JSONArray itemList = mJsonParser.getJSONArrayFromJSON(body, "itemlist", null);
		if (itemList == null) {
			onError(NULL_ERR_CODE, Null_Message, response);
			return;
		}
		ArrayList<RecordBgMusic> musics = new ArrayList<RecordBgMusic>();
		for (int i = 0; i < itemList.length(); i++) {
			JSONObject item = mJsonParser.getJSONObjectFromJSONArray(itemList, i, null);
			if (item != null) {
				RecordBgMusic music = new RecordBgMusic();
				music.id = mJsonParser.getLongFromJSON(item, "id", 0);
				music.name = mJsonParser.getStringFromJSON(item, "name", "");
				music.size = mJsonParser.getLongFromJSON(item, "size", 0);
				music.audiourl = mJsonParser.getStringFromJSON(item, "audiourl", "");
				music.picurl = mJsonParser.getStringFromJSON(item, "picurl", "");
				music._order = musics.size();
				musics.add(music);
			}
		}
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			RecordBgMusicSql.getInstance().deleteAll();
			for (RecordBgMusic music : musics) {
				RecordBgMusicSql.getInstance().insert(music);
			}
			saveRequestTime(0, 0);
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(musics);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

}
