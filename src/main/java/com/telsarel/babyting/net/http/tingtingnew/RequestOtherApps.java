package com.telsarel.babyting.net.http.tingtingnew;

import com.telsarel.babyting.database.entity.OtherApp;
import com.telsarel.babyting.database.sql.OtherAppSql;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the recommended apps ("父母必备") and replaces the stored list with them.
 */
public class RequestOtherApps extends TingTingNewHttpRequest {
	public static final int COMMANDID = 427;
	/**
	 * List type of command 427 for the recommended apps; also the param id of its time stamp.
	 */
	public static final int TYPE_OTHER_APPS = 2;

	public RequestOtherApps() {
		super(COMMANDID);
		addRequestParam("type", TYPE_OTHER_APPS);
	}

	/**
	 * The reply is response.list of apps in display order, each shown from "starttime" to
	 * "endtime" (seconds). The listener gets the stored apps shown now (ArrayList of OtherApp).
	 */
	@Override
	public void onSuccess(JSONObject json) {
		JSONArray list = mJsonParser.getJSONArrayFromJSON(
				mJsonParser.getJSONObjectFromJSON(json, "response", null), "list", null);
		if (list == null) {
			onError(-1, Null_Message, json);
			return;
		}
		OtherAppSql.getInstance().deleteAll();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = mJsonParser.getJSONObjectFromJSONArray(list, i, null);
			OtherApp app = new OtherApp();
			app.appId = mJsonParser.getIntFromJSON(item, "id", 0);
			if (app.appId <= 0) {
				continue;
			}
			app.orderId = i;
			app.versionCode = mJsonParser.getIntFromJSON(item, "versioncode", 0);
			app.appName = mJsonParser.getStringFromJSON(item, "name", "");
			app.appDesc = mJsonParser.getStringFromJSON(item, "desc", "");
			app.appLogoUrl = mJsonParser.getStringFromJSON(item, "logo", "");
			app.webUrl = mJsonParser.getStringFromJSON(item, "url", "");
			app.packageName = mJsonParser.getStringFromJSON(item, "package", "");
			app.startTime = mJsonParser.getLongFromJSON(item, "starttime", 0);
			app.endTime = mJsonParser.getLongFromJSON(item, "endtime", 0);
			OtherAppSql.getInstance().insert(app);
		}
		saveRequestTime(TYPE_OTHER_APPS, 0);
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(OtherAppSql.getInstance().findAllByTime(System.currentTimeMillis() / 1000));
		}
	}
}
