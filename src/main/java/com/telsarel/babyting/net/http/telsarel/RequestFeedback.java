/*
 * Sends user feedback to the "user_feedback" endpoint with device details folded into the text,
 * and clears the locally saved draft only after the server accepts it. Failures pass straight to
 * the listener.
 */
package com.telsarel.babyting.net.http.telsarel;

import android.os.Build;

import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class RequestFeedback extends TelsaRelHttpRequest {
	private static final String REQUEST_NAME = "user_feedback";

	public RequestFeedback(String content, String email) {
		super(REQUEST_NAME);
		StringBuffer sb = new StringBuffer();
		// The feedback param is four fields joined by "||": the user's text, the device model,
		// "Android" directly followed by the OS release with no space, and the screen info, e.g.
		// "hello||<model>||Android<release>||<screen>".
		sb.append(content).append("||").append(android.os.Build.MODEL)
				.append("||").append("Android")
				.append(android.os.Build.VERSION.RELEASE).append("||")
				.append(ScreenUtil.getScreenInfo());
		addParam("feedback", sb.toString());
		addParam("email", email);
	}

	@Override
	public void onSuccess(JSONObject json) {
		// onFailure does not clear these keys, so the saved values survive a failed send.
		SharedPreferencesUtil.remove("key_feedback_content");
		SharedPreferencesUtil.remove("key_feedback_emal");
		if (listener != null) {
			listener.onResponse();
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, Object reponse) {
		if (listener != null) {
			listener.onResponseError(errorCode, errorMsg, reponse);
		}

	}

}
