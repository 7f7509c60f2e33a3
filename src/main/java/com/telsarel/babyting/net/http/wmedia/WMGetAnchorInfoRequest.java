package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMUserSql;

import org.json.JSONObject;

public class WMGetAnchorInfoRequest extends BaseWMediaRequest {
	public static final String ACTION = "/Mobile/Anchor/getAnchorInfoAPI";

	public WMGetAnchorInfoRequest(long anchorId) {
		super(ACTION);
		addParam("anchorid", anchorId);
	}

	@Override
	public void onSuccess(JSONObject json) {
		WMUser wmUser = null;
		if (json != null) {
			// The user is read from the top-level "anchor" object, not from "response".
			JSONObject anchor = jsonParser.getJSONObject(json, "anchor", (JSONObject) null);
			wmUser = parseUser(anchor);
			if (wmUser != null) {
				WMUserSql.getInstance().insertOrUpdate(wmUser);
			}
		}
		// The listener is always called; wmUser is null when the body or "anchor" is missing, and
		// nothing is stored then.
		if (listener != null) {
			listener.onResponse(wmUser);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, Object reponse) {
		if (listener != null) {
			listener.onError(errorCode, errorMsg, reponse);
		}
	}
}
