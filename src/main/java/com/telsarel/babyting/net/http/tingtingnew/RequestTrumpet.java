package com.telsarel.babyting.net.http.tingtingnew;

import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.OperationTrumpetSql;
import com.telsarel.babyting.database.sql.TimeStampSql;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the activities ("小喇叭") changed since the last answer and stores them.
 */
public class RequestTrumpet extends TingTingNewHttpRequest {
	public static final int COMMANDID = RequestOtherApps.COMMANDID;
	/**
	 * List type of command 427 for the activities; also the param id of its time stamp.
	 */
	public static final int TYPE_TRUMPET = 3;

	public RequestTrumpet() {
		super(COMMANDID);
		addRequestParam("type", TYPE_TRUMPET);
	}

	/**
	 * Sends the stamp of the last answer (0 when there is none, which asks for every activity).
	 */
	@Override
	protected byte[] getRequestData() {
		TimeStamp stamp = TimeStampSql.getInstance().findByCMDIdAndParamId(COMMANDID, TYPE_TRUMPET);
		addRequestParam("stamp", stamp == null ? 0L : stamp.timestamp);
		return super.getRequestData();
	}

	/**
	 * The reply is response.list of changed activities and a new "stamp". The listener gets 1 and
	 * every stored activity in order (ArrayList of OperationTrumpet).
	 */
	@Override
	public void onSuccess(JSONObject json) {
		JSONArray list = mJsonParser.getJSONArrayFromJSON(
				mJsonParser.getJSONObjectFromJSON(json, "response", null), "list", null);
		if (list == null) {
			onError(-1, Null_Message, json);
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			RequestOperationDetails.storeOperation(mJsonParser,
					mJsonParser.getJSONObjectFromJSONArray(list, i, null));
		}
		saveRequestTime(TYPE_TRUMPET, mJsonParser.getLongFromJSON(json, "stamp", 0));
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(1, OperationTrumpetSql.getInstance().findAll());
		}
	}
}
