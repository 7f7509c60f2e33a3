/*
 * Requests command 533 with a limit of 100 and the caller's stamp. It parses the reply into push
 * entries and message entities, then hands both lists and the reply's stamp to the dispatcher. A
 * reply without a "response" object is reported as an error with code -1. onError sends any
 * JSONObject reply that still contains "response" through onSuccess, so both callbacks share the
 * same parsing path.
 */
package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.push.Push;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestMessageFromServer extends WeiyunHttpRequest {

	public static final int COMMANDID = 533;

	public RequestMessageFromServer(long stamp) {
		super(COMMANDID);
		addRequestParam("limit", 100);
		addRequestParam("stamp", stamp);
	}

	@Override
	public void onSuccess(JSONObject json) {
		KPLog.i("testuser", "消息请求onSuccess json:" + json);
		JSONObject response = mJsonParser.getJSONObjectFromJSON(json, "response", (JSONObject) null);
		// The stamp is read from the top-level json, not from inside "response". It is 0 when
		// absent.
		long stamp = mJsonParser.getLongFromJSON(json, "stamp", 0L);
		if (response != null) {
			List<Push> pushs = new ArrayList<Push>();
			JSONArray pushArray = mJsonParser.getJSONArrayFromJSON(response, "push", (JSONArray) null);
			if (pushArray != null && pushArray.length() > 0) {
				for (int i = 0; i < pushArray.length(); i++) {
					// Each push entry is parsed on its own, so a JSONException on one entry skips
					// only that entry and the loop goes on.
					try {
						JSONObject jsonObject = pushArray.getJSONObject(i);
						pushs.add(new Push(jsonObject));
					} catch (JSONException e) {
					}
				}
			}
			List<MessageFromServer> messages = new ArrayList<MessageFromServer>();
			// The msgs array is optional. Without it the dispatcher still gets an empty messages
			// list, not null.
			if(response.has("msgs")){
			JSONArray messageArray = mJsonParser.getJSONArrayFromJSON(response, "msgs", (JSONArray) null);
			if (messageArray != null) {
				int length = messageArray.length();
				if (length > 0) {
					// This try wraps the whole loop, unlike the push loop. The first message
					// missing a required field (id, type, title, text, icon, ctime, story_id) ends
					// parsing, and only the messages before it are kept. For example, if the third
					// of five lacks "icon", the list holds two.
					try {
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = messageArray
									.getJSONObject(i);
							MessageFromServer messageFromServer = new MessageFromServer();
							messageFromServer._id = jsonObject.getInt("id");
							messageFromServer.Type = jsonObject
									.getString("type");
							messageFromServer.Title = jsonObject
									.getString("title");
							messageFromServer.Text = jsonObject
									.getString("text");
							messageFromServer.IconUrl = jsonObject
									.getString("icon");
							messageFromServer.CTime = jsonObject
									.getLong("ctime");
							messageFromServer.StoryID = jsonObject
									.getLong("story_id");
							// Optional fields get fallback values: a missing ex or ex1 sets
							// CommentId or ReplyId to -1, and a missing send_user sets
							// CommentUserID to 0.
							if(jsonObject.has("ex")){
								messageFromServer.CommentId = jsonObject.getLong("ex");
							}else{
								messageFromServer.CommentId = -1;
							}
							if(jsonObject.has("ex1")){
								messageFromServer.ReplyId = jsonObject.getLong("ex1");
							}else{
								messageFromServer.ReplyId = -1;
							}
							if(jsonObject.has("send_user")){
								messageFromServer.CommentUserID = jsonObject.getLong("send_user");
							}else{
								messageFromServer.CommentUserID =  0;
							}
							messages.add(messageFromServer);
						}
					} catch (Exception e) {
						KPLog.w(e);
					}

				}
			}
			}
			// Reached whenever response exists, even when both lists came out empty.
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(stamp, pushs, messages);
			}
		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponseError(-1, "服务器返回格式错误", json);
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object reponse) {
		// A failed response that still carries a "response" body is handled as a success
		if (reponse instanceof JSONObject) {
			JSONObject json = (JSONObject) reponse;
			// When rerouted to onSuccess, errorCode and errorMsg are not used, since onSuccess
			// takes only the json.
			if (json.has("response")) {
				onSuccess(json);
			} else {
				if (mListenerDispatcher != null) {
					mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
				}
			}
		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponseError(errorCode, errorMsg, reponse);
			}
		}

	}
}
