/*
 * Runs a once-per-version verification of the app, only when the channel equals YYB_CHANNEL, and
 * keeps its progress in preferences named after the version code. onAppStart moves the stored
 * status and may start GetConfigThread. That thread hands the configured first-release version
 * code to onGetConfig, which posts ConfigResultRunnable to the main thread. That runnable starts
 * the auth check only when the installed version matches. The check answers through
 * onNotifyResult: a new user's failure starts AppVerifyReportService, and a success after a
 * reported failure is reported too. Status runs UNKNOW, NEW_USER, VERIFY_FAILED, END, and END ends
 * all further work for the version.
 */
package com.telsarel.babyting.appverify;

import KP.SGetLCConfigResp;
import KP.SOSItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.stat.RequestReportOperationStat;
import com.telsarel.babyting.net.http.jce.story.RequestGetLCConfig;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.qq.jce.wup.UniPacket;
import com.tencent.appauthverify.AuthVerifyInterface;
import com.tencent.appauthverify.DownloadInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVerifyController implements AuthVerifyInterface.ICallback{

	private static final String TAG = "AppVerifyController";
	private Context context = null;

	/**
	 * Stays -1 when the package lookup fails; init then stops early, so verifying stays false and
	 * every callback does nothing.
	 */
	private int versionCode = -1;
	private static AppVerifyController instance = null;
	
	/**
	 * True only after init passes the version, channel and stored-status checks. The public entry
	 * points return early while it is false, and updateStatus clears it on STATUS_END.
	 */
	private volatile boolean verifying = false;
	
	/**
	 * One preference file per version, so an upgrade starts again from STATUS_UNKNOW; version 25
	 * reads "yyb_verify_shared_25".
	 */
	private static final String SHARED_NAME_PREFIX = "yyb_verify_shared_";
	private static final String KEY_STATUS = "key_status";
	/**
	 * Set only on the init path that also sets verifying; updateStatus is reached only through
	 * calls that first check verifying.
	 */
	private SharedPreferences prefs;
	private static final int YYB_CHANNEL = 211005;
	
	private static final int STATUS_UNKNOW = 0;
	private static final int STATUS_NEW_USER = 100;
	private static final int STATUS_VERIFY_FAILED = 200;
	private static final int STATUS_END = 300;
	private volatile int status = STATUS_UNKNOW;
	
	private static final int REPORT_VERIFY_FAILED = 1001;
	private static final int REPORT_VERIFY_SUCCESS = 1002;
	
	/**
	 * Null until the first non-empty config value arrives; while it is set, later onGetConfig
	 * calls are ignored.
	 */
	private String shoufaVersionCode = null;
	
	/**
	 * Held weakly so the controller does not keep a finished activity in memory.
	 */
	private WeakReference activityRef;
	
	/**
	 * A repeated value is skipped, so no write is made. The new value is committed synchronously
	 * before the caller continues. STATUS_END also stops verifying, so later callbacks are
	 * ignored.
	 */
	private void updateStatus(int status){
		if(this.status == status) return;
		log("updateStatus:" + status);
		this.status = status;
		prefs.edit().putInt(KEY_STATUS, status).commit();
		if(status == STATUS_END){
			verifying = false;
		}
	}
	
	private AppVerifyController(){
		init();
	}
	
	private void init(){
		log("init");
		context = BabyTingApplication.APPLICATION;
		versionCode = getVersionCode();
		log("mVersionCode:" + versionCode);
		if(versionCode == -1) return;

		log("getChannel:" + AppSetting.getChannel());
		if(YYB_CHANNEL != AppSetting.getChannel()){
			log("init end because channel is not yyb");
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(SHARED_NAME_PREFIX).append(versionCode);
		String sharedName = sb.toString();
		log("sharedName:" + sharedName);
		prefs = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		status = prefs.getInt(KEY_STATUS, STATUS_UNKNOW);
		log("mCurrentStatus:" + status);
		// A version that already reached STATUS_END never verifies again, because verifying stays
		// false.
		if(status == STATUS_END){
			log("init end because already end");
			return;
		}
		verifying = true;
		log("init end");
	}
	
	private int getVersionCode(){
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Sends one REPORT_VERIFY_SUCCESS event whose value is {"imei": ...}. Only a delivered
	 * response moves the status to STATUS_END. On error it stays STATUS_VERIFY_FAILED, so a later
	 * start fetches the config and checks again.
	 */
	private void reportVerifySuccess(){
		log("reportVerifySuccess");
		String imei = getImei();
		log("imei:" + imei);
		String valueStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("imei", imei);
			
			valueStr = json.toString();
		} catch (JSONException e) {
		}
		
		log("valueStr:" + valueStr);
		// Empty only when building the JSON threw, and then nothing is sent.
		if(TextUtils.isEmpty(valueStr)){
			return;
		}
		
		ArrayList<SOSItem> itemlist = new ArrayList<SOSItem>();
		SOSItem hundun = new SOSItem();
		hundun.uEventID = REPORT_VERIFY_SUCCESS;
		// Seconds, not milliseconds: 12345 ms gives 12.
		hundun.uStamp = System.currentTimeMillis() / 1000;
		hundun.sValue = valueStr;
		itemlist.add(hundun);
		
		RequestReportOperationStat request = new RequestReportOperationStat(itemlist);
		request.setOnResponseListener(new ReportSuccessListener(this));
		request.excuteAsync();
	}
	
	/**
	 * Returns the literal "null" when the device id is empty or reading it throws, so the report
	 * value is never empty for that reason.
	 */
	private String getImei(){
		String imei = null;
		TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			imei = telMgr.getDeviceId();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(imei)){
			imei = "null";
		}
		return imei;
	}
	
	/**
	 * Created lazily on first use, so init and its preference read run once per process.
	 */
	public static AppVerifyController getInstance(){
		if(instance == null){
			instance = new AppVerifyController();
		}
		return instance;
	}
	
	/**
	 * Discards every message.
	 */
	static void log(Object msg){
	}
	
	/**
	 * The verdict comes back through onNotifyResult, and a process exit request through
	 * onExitProcess.
	 */
	public void startCheck(){
		log("start check");
		AuthVerifyInterface.verify(context,"babyting", "YOUR_AUTH_VERIFY_KEY", false, false,this);
	}
	
	public void setActivity(Activity activity){
		activityRef = new WeakReference(activity);
	}
	
	/**
	 * The runnable runs exactly once. It runs at once when not verifying or when the JSON cannot
	 * be built; otherwise ReportFailedListener runs it after the response or the error.
	 */
	void reportVerifyFailed(Runnable runnable){
		if(!verifying){
			if(runnable != null){
				runnable.run();
			}
			return;
		}
		
		log("reportVerifyFailed");
		String imei = getImei();
		log("imei:" + imei);
		String valueStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("imei", imei);
			
			valueStr = json.toString();
		} catch (JSONException e) {
		}
		
		log("valueStr:" + valueStr);
		if(TextUtils.isEmpty(valueStr)){
			if(runnable != null){
				runnable.run();
			}
			return;
		}
		
		ArrayList<SOSItem> itemlist = new ArrayList<SOSItem>();
		SOSItem hundun = new SOSItem();
		hundun.uEventID = REPORT_VERIFY_FAILED;
		hundun.uStamp = System.currentTimeMillis() / 1000;
		hundun.sValue = valueStr;
		itemlist.add(hundun);
		
		RequestReportOperationStat request = new RequestReportOperationStat(itemlist);
		request.setOnResponseListener(new ReportFailedListener(this,runnable));
		request.excuteAsync();
	}
	
	@Override
	public DownloadInterface getDownloadComponent() {
		return null;
	}

	@Override
	public void onExitProcess() {
		log("onExitProcess");
		
		if(activityRef != null){
			Activity activity = (Activity)activityRef.get();
			if(activity != null){
				activity.finish();
			}
		}
		
		if(context instanceof BabyTingApplication){
			(((BabyTingApplication)context)).onTerminate();
		}
	}

	/**
	 * Called on GetConfigThread. An empty value means no first-release version is configured, so
	 * verification ends. Otherwise the comparison is moved to the main thread.
	 */
	public void onGetConfig(String shoufaVersionCode) {
		if(!verifying)return;
		
		if(this.shoufaVersionCode != null){
			log("onGetConfig call not first");
			return;
		}
		
		log("onGetConfig shoufaVersionCode:" + shoufaVersionCode);
		if(TextUtils.isEmpty(shoufaVersionCode)){
			log("not config shoufa");
			updateStatus(STATUS_END);
		}else{
			this.shoufaVersionCode = shoufaVersionCode;
			ThreadManager.getMainThreadHandler().post(new ConfigResultRunnable(this));
		}
	}

	@Override
	public void onNotifyResult(boolean bSucc) {
		log("onNotifyResult bSucc:" + bSucc);
		if(!verifying)return;
		if(bSucc){
			if(status == STATUS_VERIFY_FAILED){
				reportVerifySuccess();
			}else{
				updateStatus(STATUS_END);
			}
		}else{
			if(status == STATUS_NEW_USER){
				log("start service report");
				Intent i = new Intent(context, AppVerifyReportService.class);
				context.startService(i);
			}else{
				log("already report status" + status);
			}
		}
	}
	
	public void onAppStart(boolean firstStart){
		if(!verifying)return;
		log("onAppStart firstStart:" + firstStart);
		// Worked out before the status changes below. A first start asks for config, and so does
		// any start in NEW_USER or VERIFY_FAILED. A non-first start in STATUS_UNKNOW ends
		// verification without asking.
		boolean requestGetConfig = firstStart || status == STATUS_VERIFY_FAILED || status == STATUS_NEW_USER;
		
		if(firstStart){
			log("new user firstStart");
			updateStatus(STATUS_NEW_USER);
		}else if(status == STATUS_VERIFY_FAILED || status == STATUS_NEW_USER) {
			log("new user start");
		} else{
			log("old user start");
			updateStatus(STATUS_END);
		}
		if(requestGetConfig){
			log("request get config");
			Thread requestThread = new GetConfigThread(this);
			requestThread.start();
		}
	}
	
	public void clearActivity(){
		if(activityRef != null){
			activityRef.clear();
		}
	}

	/**
	 * After the success report the check is over for this version; a failed report is sent
	 * again on a later start.
	 */
	private static class ReportSuccessListener extends ResponseListener {
		private final AppVerifyController mController;

		ReportSuccessListener(AppVerifyController controller) {
			mController = controller;
		}

		@Override
		public void onResponse(Object... response) {
			mController.updateStatus(STATUS_END);
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			log("reportVerifySuccess error:" + errorCode);
		}
	}

	/**
	 * A delivered failure report moves the status to VERIFY_FAILED; the runnable runs either way.
	 */
	private static class ReportFailedListener extends ResponseListener {
		private final AppVerifyController mController;
		private final Runnable mRunnable;

		ReportFailedListener(AppVerifyController controller, Runnable runnable) {
			mController = controller;
			mRunnable = runnable;
		}

		@Override
		public void onResponse(Object... response) {
			mController.updateStatus(STATUS_VERIFY_FAILED);
			if (mRunnable != null) {
				mRunnable.run();
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			log("reportVerifyFailed error:" + errorCode);
			if (mRunnable != null) {
				mRunnable.run();
			}
		}
	}

	/**
	 * On the main thread: this version is the first-release one, so the auth check runs;
	 * otherwise verification ends for it.
	 */
	private static class ConfigResultRunnable implements Runnable {
		private final AppVerifyController mController;

		ConfigResultRunnable(AppVerifyController controller) {
			mController = controller;
		}

		@Override
		public void run() {
			// The installed code as text against the trimmed config: versionCode 25 and config "
			// 25 " match, so the check runs.
			if (String.valueOf(mController.versionCode).equals(mController.shoufaVersionCode.trim())) {
				mController.startCheck();
			} else {
				log("not shoufa version");
				mController.updateStatus(STATUS_END);
			}
		}
	}

	/**
	 * Fetches the client config and hands its first-release version code (key
	 * "shoufa_version_code" of the JSON extension, "" when absent) to onGetConfig. Without an
	 * answer nothing is decided and the next start asks again.
	 */
	private static class GetConfigThread extends Thread {
		private final AppVerifyController mController;

		GetConfigThread(AppVerifyController controller) {
			mController = controller;
		}

		@Override
		public void run() {
			// Blocks this background thread; the result is null when the request fails or carries
			// no "resp".
			Object[] result = new ConfigRequest().excuteSync();
			if (result != null && result.length > 0 && result[0] instanceof SGetLCConfigResp) {
				String extension = ((SGetLCConfigResp) result[0]).strJsonExtension;
				String shoufaVersionCode = "";
				if (!TextUtils.isEmpty(extension)) {
					try {
						shoufaVersionCode = new JSONObject(extension).optString("shoufa_version_code", "");
					} catch (JSONException e) {
					}
				}
				mController.onGetConfig(shoufaVersionCode);
			}
		}
	}

	/**
	 * The client config request, also returning the answer to the synchronous caller.
	 */
	private static class ConfigRequest extends RequestGetLCConfig {
		@Override
		public Object[] onRequestSuccess(UniPacket response) {
			// The superclass handling still runs, and the "resp" entry is returned as the
			// synchronous result.
			super.onRequestSuccess(response);
			Object resp = response != null ? response.get("resp") : null;
			return resp != null ? new Object[] { resp } : null;
		}
	}
}
