/*
 * Fetches one anchor's profile by id and parses the top-level "anchor" object into a user. It
 * saves the user locally when parsing succeeds and passes the result, which may be null, to the
 * dispatcher.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMUserSql;

import org.json.JSONObject;

public class WMGetAnchorInfoRequest extends BaseWMediaRequest {
	public static final String ACTION = "/Mobile/Anchor/getAnchorInfoAPI";

	public WMGetAnchorInfoRequest(long anchorId) {
		super(ACTION);
		addRequestParam("anchorid", anchorId);
	}

	@Override
	public void onSuccess(JSONObject json) {
		WMUser wmUser = null;
		if (json != null) {
			// Reads "anchor" straight from the top-level json rather than from a "response"
			// object.
			JSONObject anchor = mJsonParser.getJSONObjectFromJSON(json, "anchor", (JSONObject) null);
			wmUser = parseWMUser(anchor);
			if (wmUser != null) {
				WMUserSql.getInstance().insertOrUpdate(wmUser);
			}
		}
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(wmUser);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object reponse) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
		}
	}
}
