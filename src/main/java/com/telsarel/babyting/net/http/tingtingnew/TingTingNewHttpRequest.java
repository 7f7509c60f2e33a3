/*
 * Builds the JSON POST body for a numbered server command and turns the server's reply into
 * success or error callbacks. A subclass passes its command id to the constructor, adds parameters
 * with addRequestParam, sets a listener, then calls execute. getRequestData, overridden from
 * HttpPost, wraps the collected parameters under "request" next to the command id, user, ticket
 * and device fields. onRequestSuccess records the reply's "domain", sends a non-zero "ret" to
 * onError and a zero "ret" to the subclass's onSuccess. SERVER_HOST is picked once, when the class
 * is loaded, from AppSetting.getEnvironment().
 */
package com.telsarel.babyting.net.http.tingtingnew;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.HttpPost;
import com.telsarel.babyting.net.http.base.util.HttpException;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.base.util.TingTingResponseException;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求基类
 */

public abstract class TingTingNewHttpRequest extends HttpPost {
	/**
	 * Set by the static block during class initialisation, which runs before any constructor, so
	 * super(SERVER_HOST) already sees the chosen host.
	 */
	private static String SERVER_HOST ;
	/**
	 * Sent as "cid" in every body and used as the command key in saveRequestTime.
	 */
	private int mCommandId = -1;
	/**
	 * Stays null until setOnResponseListener is called; onError checks for null, so without a
	 * listener errors are dropped.
	 */
	protected ResponseDispatcher mListenerDispatcher = null;
	protected JSONParser mJsonParser = new JSONParser();
	/**
	 * Never holds a null key, an empty key or a null value, because addRequestParam filters them;
	 * adding the same key again replaces the earlier value.
	 */
	private HashMap<String, Object> mParams = new HashMap<String, Object>();
	
	public TingTingNewHttpRequest(int commandid) {
		super(SERVER_HOST);
		mCommandId = commandid;
	}
	
	static{
		// "develop" and "prerelease" get fixed hosts; any other environment falls back to
		// AppSetting.TINGTING_SERVER.
		if(AppSetting.getEnvironment().equals("develop")){
			SERVER_HOST = "http://dev.api.example";
		}else if(AppSetting.getEnvironment().equals("prerelease")){
			SERVER_HOST = "http://prerelease.api.example";
		}else{
			SERVER_HOST = AppSetting.TINGTING_SERVER;
		}
	}
	
	/**
	 * 执行http请求
	 */
	public void execute() {
		// Uses priority 0.
		this.execute(0);
	}
	
	public void execute(int priority) {
		excuteAsync(priority);
	}
	
	@Override
	protected byte[] getRequestData() {
		// 生成请求包体
		return makeRequestHeaderPkg();
	}
	

	/**
	 * 增加一组参数
	 */
	public final void addRequestParam(String key, Object param) {
		// Bad input is ignored without an error, so that parameter is simply missing from the
		// body.
		if (key == null || key.equals("") || param == null)
			return;

		mParams.put(key, param);
	}
	
	/**
	 * 设置异步请求回调接口
	 */
	public void setOnResponseListener(ResponseListener listener) {
		// Each call replaces the dispatcher, so only the last listener registered gets callbacks.
		mListenerDispatcher = new ResponseDispatcher(listener);
	}
	
	public ResponseListener getResponseListener(){
		return mListenerDispatcher.getResponseListener();
	}
	
	/**
	 * 组建请求包体
	 */
	protected byte[] makeRequestHeaderPkg() {
		byte[] data = null;
		try {

			JSONObject arrayObj = null;
			long time  = 0;
			if (mParams != null) {
				arrayObj = new JSONObject();
				Iterator<Entry<String, Object>> iter = mParams.entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = iter.next();
					String key = (String) entry.getKey();
					Object value = entry.getValue();
					if (key == null || value == null)
						continue;

					// "stamp" is taken out of the parameters and sent at the top level instead of
					// inside "request"; for example {"lastid":5, "stamp":7L} gives request
					// {"lastid":5} and stamp 7, and time stays 0 when no stamp was added.
					if(key.equals("stamp")){
						time = (Long) value;
						continue;
					}else{
						arrayObj.put(key, value);
					}
				}

			}
			// These defaults are sent when nobody is logged in; after login, user becomes the
			// login's user id, and ticket becomes the access token when auth info exists.
			long user = 12455123;
			String ticket = "ticket";
			if(BabyTingLoginManager.getInstance().isLogin()){
				user = BabyTingLoginManager.getInstance().getUserID();
				BabyTingLoginManager.KPAuthInfo pAuthInfo = BabyTingLoginManager.getInstance().getAuthInfo(); 
				if(pAuthInfo != null){
					ticket = pAuthInfo.accessToken;
				}
			}
			
			JSONObject bodyObj = new JSONObject();
			bodyObj.put("cid", mCommandId);
			bodyObj.put("stamp", time);
			bodyObj.put("lc", AppSetting.getLC());
			bodyObj.put("device", HttpManager.getInstance().getDeviceID());
			bodyObj.put("condition", 0);
			bodyObj.put("definition", 3);
			// The user id is sent as a string, not a number.
			bodyObj.put("user", String.valueOf(user));
			bodyObj.put("ticket", ticket);
			bodyObj.put("autograph", CheckAppSignMD5Controller.MD5_KEY);
			if (arrayObj != null) {
				bodyObj.put("request", arrayObj);
			}
			// If any step throws, onRequestError reports code -1 through onError and null is
			// returned as the body.
			data = bodyObj.toString().getBytes("UTF-8");

		} catch (Exception e) {
			onRequestError(-1, "请求参数异常:" + e.getMessage(), null);
		}

		return data;
	}

	
	/**
	 * 校验包体
	 */
	@Override
	public void onRequestSuccess(String content) {
		// A null or empty reply goes to onError with code -1 and never reaches onSuccess.
		if (null == content || 0 >= content.length()) {
			onError(-1, "没有数据返回", null);
			return;
		}

		try {
			JSONObject jo = new JSONObject(content);

			//用来保存服务器返回的动态域名
			String domain = mJsonParser.getStringFromJSON(jo, "domain", "");
			// The domain is stored before "ret" is checked, so it is saved even for error replies;
			// a reply without it stores "".
			RequestParamsController.getInstance().setDomain(domain);
			
			// A reply without "ret" gets -1 and is treated as an error.
			int code = mJsonParser.getIntFromJSON(jo, "ret", -1);
			
			 if(code != 0){
				 TingTingResponseException ex = new TingTingResponseException(code);
				 // setEx attaches the whole reply, which getEx later returns as the error body
				 // passed to onError.
				 throw ex.setEx(jo);
			 }

			 onSuccess(jo);
		} catch (JSONException e) {
			// Malformed JSON is reported with code -1 and no body.
			onError(-1, "返回JSON数据异常", null);
		} catch(HttpException e){
			int errorCode = e.getErrorCode();
			String errMsg = e.getErrorMessage();
			
			Object body = null;
			if(e instanceof TingTingResponseException){
				TingTingResponseException ne = (TingTingResponseException)e;
				body = ne.getEx();
			}
 
			onError(errorCode, errMsg, body);
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage,Object aRespnoseData) {
		// Transport failures take the same path as server-side failures.
		onError(errorCode, errorMessage, aRespnoseData);
	}

	public void onError(int errorCode, String errorMessage,Object aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage,aRespnoseData);
		}
	}

    /**
     * Called only when "ret" is 0, with the whole reply object.
     */
    public abstract void onSuccess(JSONObject jsonObject);

	/**
	 * Stores now as the time of this command's last answer for paramId, with the server's stamp
	 * (0 if none); pages skip a request while that time is within their refresh interval.
	 */
	protected void saveRequestTime(long paramId, long stamp) {
		// Looked up by command id and param id so that each pair keeps one row; a new row is built
		// only when none exists.
		TimeStamp time = TimeStampSql.getInstance().findByCMDIdAndParamId(mCommandId, paramId);
		if (time == null) {
			time = new TimeStamp();
			time.commandId = mCommandId;
			time.paramId = paramId;
		}
		time.timestamp = stamp;
		time.requestTime = System.currentTimeMillis();
		EntityManager.getInstance().insertOrUpdate(time);
	}
}
