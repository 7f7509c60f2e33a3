package com.telsarel.babyting.net.http.telsarel;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.HttpPost;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.KPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's own service requests (feedback, check-in, click reports). Each request is
 * named: it is posted to the service host followed by its name, with a JSON body of the app's
 * identity and the request's params under "request". A reply with "ret" 0 goes to onSuccess,
 * anything else to onFailure.
 */
public abstract class TelsaRelHttpRequest extends HttpPost {

	/**
	 * Chosen once when the class loads, like the other request hosts.
	 */
	private static String SERVER_HOST;
	static {
		if (AppSetting.getEnvironment().equals("develop")) {
			SERVER_HOST = "http://dev.service.example/";
		} else if (AppSetting.getEnvironment().equals("prerelease")) {
			SERVER_HOST = "http://pre.service.example/";
		} else {
			SERVER_HOST = "http://service.example/";
		}
	}

	protected JSONParser mJsonParser = new JSONParser();
	/**
	 * Null until setOnResponseListener is called; subclasses report through it.
	 */
	protected ResponseDispatcher listener = null;
	private HashMap<String, Object> mParams = new HashMap<String, Object>();

	public TelsaRelHttpRequest(String requestName) {
		super(SERVER_HOST + requestName);
	}

	/**
	 * Null keys and null values are not sent; a repeated key replaces the earlier value.
	 */
	public void addParam(String key, Object value) {
		if (key != null && value != null) {
			mParams.put(key, value);
		}
	}

	public void setOnResponseListener(ResponseListener responseListener) {
		listener = new ResponseDispatcher(responseListener);
	}

	public void execute() {
		execute(0);
	}

	public void execute(int priority) {
		// URL encoded and gzipped, not encrypted.
		excuteAsync(true, false, true, priority);
	}

	@Override
	protected byte[] getRequestData() {
		try {
			JSONObject request = new JSONObject();
			for (Map.Entry<String, Object> entry : mParams.entrySet()) {
				request.put(entry.getKey(), entry.getValue());
			}
			JSONObject json = new JSONObject();
			json.put("device", HttpManager.getInstance().getDeviceID());
			json.put("lc", AppSetting.getLC());
			json.put("version", AppSetting.getAppVersion());
			json.put("channel", AppSetting.getChannel());
			json.put("uid", BabyTingLoginManager.getInstance().getUserID());
			json.put("request", request);
			return json.toString().getBytes("UTF-8");
		} catch (Exception e) {
			KPLog.w(e);
			return null;
		}
	}

	@Override
	public void onRequestSuccess(String content) {
		if (content == null || content.length() == 0) {
			onFailure(-1, "没有数据返回", null);
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			// A reply without "ret" counts as -1.
			int ret = mJsonParser.getIntFromJSON(json, "ret", -1);
			if (ret == 0) {
				onSuccess(json);
			} else {
				onFailure(ret, mJsonParser.getStringFromJSON(json, "msg", Error_Data), json);
			}
		} catch (JSONException e) {
			onFailure(-1, "返回JSON数据异常", null);
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		onFailure(errorCode, errorMessage, aRespnoseData);
	}

	public abstract void onSuccess(JSONObject json);

	/**
	 * Hands the error to the listener, if any.
	 */
	public void onFailure(int errorCode, String errorMsg, Object reponse) {
		if (listener != null) {
			listener.onResponseError(errorCode, errorMsg, reponse);
		}
	}
}
