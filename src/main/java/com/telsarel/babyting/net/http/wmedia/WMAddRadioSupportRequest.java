/*
 * Sends a radio id to the service's support action. The listener gets the returned "support_count"
 * (0 when the key is missing), and errors are passed on to it unchanged.
 */
package com.telsarel.babyting.net.http.wmedia;

import org.json.JSONObject;

public class WMAddRadioSupportRequest extends BaseWMediaRequest{
	
	public static final String ACTION = "/Service/Radio/supportRadio";
	
	public WMAddRadioSupportRequest(long aRadioID) {
		super(ACTION);
		addRequestParam("radio_id", aRadioID);
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(mParser.getIntFromJSON(response, "support_count", 0));
		}
		
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if (mListenerDispatcher!= null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
		
	}

}
