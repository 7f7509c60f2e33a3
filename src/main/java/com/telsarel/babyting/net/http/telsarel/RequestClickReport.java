package com.telsarel.babyting.net.http.telsarel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the stored click counts: one entry per day, {"time": "yyyy-MM-dd", "data":
 * "actionId:count;..."}.
 */
public class RequestClickReport extends TelsaRelHttpRequest {
	private static final String REQUEST_NAME = "click_report";

	public RequestClickReport(JSONArray days) {
		this(REQUEST_NAME, days);
	}

	/**
	 * Sends the stored report under "data" to the named request.
	 */
	protected RequestClickReport(String requestName, Object data) {
		super(requestName);
		addParam("data", data);
	}

	/**
	 * Tells the listener that the server took the report, so the stored rows may be cleared.
	 */
	@Override
	public void onSuccess(JSONObject json) {
		if (listener != null) {
			listener.onResponse();
		}
	}
}
