package com.telsarel.babyting.net.http.telsarel;

import com.telsarel.babyting.AppSetting;

import org.json.JSONObject;

/**
 * Checks in the running app (sent on every resume) and asks whether a newer version exists.
 */
public class RequestCheckIn extends TelsaRelHttpRequest {
	private static final String REQUEST_NAME = "check_in";

	public RequestCheckIn() {
		super(REQUEST_NAME);
		addParam("version_code", AppSetting.getAppVersionCode());
	}

	/**
	 * Hands the upgrade answer to the listener: update type (Integer; 0 none, 1 optional, 2
	 * forced), download url, message, version (Strings, "" when absent) and whether the app-store
	 * update is offered (Integer, 0 or 1).
	 */
	@Override
	public void onSuccess(JSONObject json) {
		if (listener != null) {
			listener.onResponse(mJsonParser.getIntFromJSON(json, "update_type", 0),
					mJsonParser.getStringFromJSON(json, "url", ""),
					mJsonParser.getStringFromJSON(json, "message", ""),
					mJsonParser.getStringFromJSON(json, "version", ""),
					mJsonParser.getIntFromJSON(json, "yyb", 0));
		}
	}
}
