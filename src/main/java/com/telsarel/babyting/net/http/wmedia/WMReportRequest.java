/*
 * Uploads batched action counts as a UTF-8 JSON body. The body carries device, lc, version,
 * channel and uid fields plus a "request" array with one {act, param, count} object per action
 * given to the constructor. The same action list is then used by onSuccess to delete those counts
 * locally. onError only forwards the error, so the counts stay stored.
 */
package com.telsarel.babyting.net.http.wmedia;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.report.kp.KPReportDB;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.KPLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads batched action counts. On success the uploaded counts are taken off the local action table.
 */
public class WMReportRequest extends BaseWMediaRequest{
	public static final String ACTION = "/Service/Report/report";
	/**
	 * May be null or empty; then "request" is sent as an empty array.
	 */
	private ArrayList<KPReportDB.KPWMAction> mActions;
	
	public WMReportRequest(ArrayList<KPReportDB.KPWMAction> aActions) {
		super(ACTION);
		mActions = aActions;
	}
	
	@Override
	protected byte[] makeRequestHeaderPkg() {
		byte[] iParamData = null;
		try {
			JSONArray requestInfo = new JSONArray();
			if (mActions != null && mActions.size() > 0) {
				for (KPReportDB.KPWMAction action : mActions) {
					JSONObject jo = new JSONObject();
					jo.put("act", action.actionId);
					jo.put("param", action.paramId);
					jo.put("count", action.count);
					
					requestInfo.put(jo);
				}
			}
			
			JSONObject json = new JSONObject();
			json.put("device", HttpManager.getInstance().getDeviceID());
			json.put("lc", AppSetting.getLC());
			json.put("version", AppSetting.getAppVersion());
			json.put("channel", AppSetting.getChannel());
			json.put("uid", BabyTingLoginManager.getInstance().getUserID());
			if (requestInfo != null) {
				json.put("request", requestInfo);
			}
			
			iParamData = json.toString().getBytes("UTF-8");
			
		} catch (JSONException e) {
			KPLog.w(e);
		} catch (UnsupportedEncodingException e) {
			KPLog.w(e);
		} catch (Exception e) {
			KPLog.w(e);
		}
		return iParamData;
	}

	@Override
	public void onSuccess(JSONObject aRespnoseData) {
		// Counts recorded after mActions was collected stay for the next report.
		KPReportDB.deleteAllWMAction(mActions);
		
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}
	}

	@Override
	public void onError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(aErrorCode, aErrorMsg, aRespnoseData);
		}
	}

}
