/*
 * Wraps the push SDK for the app. init turns push on or off on a background thread, based on the
 * "key_push" preference. registerPush binds the device to an account string built from ENV_TAG and
 * the user id, then reports a changed token and applies tags. onResume and onPause forward the
 * activity lifecycle to the SDK, and onResume also retries registration. The static isInit and
 * isRegist flags tie these calls together: setTag does nothing until both are true, and onResume
 * and onPause do nothing before init has finished.
 */
package com.telsarel.babyting.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.ReportToken;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class XGPush {

	private static final boolean IS_DEBUG_MODE = false;
	/**
	 * Set at the end of the init thread, whether push was turned on or off; it guards setTag,
	 * onResume and onPause.
	 */
	private static AtomicBoolean isInit = new AtomicBoolean(false);
	
	/**
	 * True from a successful registration callback until a failure or unregisterPush; while it is
	 * false, onResume retries registration.
	 */
	private static AtomicBoolean isRegist = new AtomicBoolean(false);
	
	public final static String CONNECT_MM="connect_mm";
	
	public static String ENV_TAG = "";

	/**
	 * Minimum gap in milliseconds between automatic re-registration attempts in onResume: 60,000
	 * ms, one minute.
	 */
	private static final long REGIST_INTERVAL = 60*1000;

	private static long mLastRegistTime = 0;

	static{
		// Any environment other than "develop" or "prerelease" maps to "formal", so ENV_TAG is
		// never left empty after class load.
		if (AppSetting.getEnvironment().equals("develop")) {
			ENV_TAG = "test";
		} else if(AppSetting.getEnvironment().equals("prerelease")){
			ENV_TAG = "pre";
		}else {
			ENV_TAG = "formal";
		}
	}

	public static void init(){

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!isInit.get()) {

					// The preference defaults to true, so push stays on unless it was stored as
					// false.
					if (SharedPreferencesUtil.getBoolean("key_push", true)) {

						XGPushConfig.enableDebug(BabyTingApplication.APPLICATION,IS_DEBUG_MODE);
						registerPush(BabyTingLoginManager.getInstance().getUserID());

						// Installs the custom notification style under
						// XGPushNotificationStyleNormal.BUILD_ID.
						XGPushManager.setPushNotificationBuilder(BabyTingApplication.APPLICATION,XGPushNotificationStyleNormal.BUILD_ID,new XGPushNotificationStyleNormal(
								BabyTingApplication.APPLICATION));
					}else{
						unregisterPush();
					}
					isInit.set(true);
				}
			}
		}).start();
	}

	public static void registerPush(long userId) {
		if (SharedPreferencesUtil.getBoolean("key_push", true)) {
			// The SDK activity and this app's receiver are enabled before registering, in case
			// they had been disabled.
			enableComponentIfNeeded(XGPushActivity.class.getName());
			enableComponentIfNeeded(XGMessageReceiver.class.getName());
			// The time is recorded before the SDK call, so the one-minute throttle in onResume
			// counts from the attempt, not from its result.
			mLastRegistTime = System.currentTimeMillis();
			XGIOperateCallback callback = new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					isRegist.set(true);
					if (data != null) {
						String iToken = data.toString();
						// The token is re-reported only when it differs from the saved one.
						// reportToken saves the token only after the server responds, so a failed
						// report is retried on the next successful registration.
						if (!iToken.equals(SharedPreferencesUtil.getString(
								"key_xg_token_key", ""))) {
							reportToken(iToken);
						}
					}
					String tag;
					try {
						// isRegist was set just above, so these calls get past that check. The
						// tags are the environment, "v_" plus versionName (e.g. "v_3.2"), and
						// connect_mm when its preference is on. A failure reading package info
						// skips the later tags but not ENV_TAG.
						XGPush.setTag(ENV_TAG);
						tag = "v_"
								+ BabyTingApplication.APPLICATION
										.getPackageManager().getPackageInfo(
												BabyTingApplication.APPLICATION
														.getPackageName(), 0).versionName;
						XGPush.setTag(tag);

						if (SharedPreferencesUtil.getBoolean("key_connect_mm"
								,false)) {
							XGPush.setTag(CONNECT_MM);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					isRegist.set(false);
				}
			};

			// A logged-in user registers under "<ENV_TAG>_<userId>", e.g. "formal_42"; otherwise
			// the account "*" is used.
			if (userId > 0) {
				XGPushManager.registerPush(BabyTingApplication.APPLICATION,
						ENV_TAG + "_" + userId, callback);
			} else {
				XGPushManager.registerPush(BabyTingApplication.APPLICATION,
						"*", callback);
			}
		}
	}
	private static ReportToken mReport = null;
	private static void reportToken(final String iToken) {
		// Only one token report stays in flight: the previous request is cancelled and its
		// listener cleared, so a late response cannot save an older token.
		if (mReport != null) {
			mReport.cancelRequest();
			mReport.setOnResponseListener(null);
			mReport = null;
		}
		mReport = new ReportToken(iToken);
		mReport.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int iErrorCode, String iErrorMsg,
					Object iRespnoseData) {
			}

			@Override
			public void onResponse(Object... response) {
				SharedPreferencesUtil.putString(
						"key_xg_token_key", iToken);
			}
		});
		mReport.excuteAsync();
	}

	public static void unregisterPush() {
		isRegist.set(false);
		// isRegist is cleared first, so setTag stops at once. onResume may still call registerPush
		// later, but that call does nothing while key_push is false.
		if(BabyTingLoginManager.getInstance().getUserID()>0){
			XGPushManager.unregisterPush(BabyTingApplication.APPLICATION,
					new XGIOperateCallback() {

						@Override
						public void onSuccess(Object data, int flag) {
						}

						@Override
						public void onFail(Object data, int errCode, String msg) {
						}
					});
		}else{
			XGPushManager.unregisterPush(BabyTingApplication.APPLICATION);
		}
	}

	public static void setTag(String nameString) {
		if (isInit.get() && isRegist.get()) {
			XGPushManager.setTag(BabyTingApplication.APPLICATION, nameString);
		}
	}

	public static void onResume(Activity iAc) {
		if (isInit.get()) {
			try {
				// SDK exceptions are swallowed so that the activity lifecycle is never
				// interrupted.
				XGPushManager.onActivityStarted(iAc);
			} catch (Exception e) {
			}
			if(!isRegist.get()){
				long currentTime = System.currentTimeMillis();
				// Retries when the last attempt is at least REGIST_INTERVAL old, or when the clock
				// now reads earlier than the recorded time. At 30,000 ms after an attempt nothing
				// happens; at 60,000 ms it retries.
				if(currentTime<mLastRegistTime||currentTime-mLastRegistTime>=REGIST_INTERVAL){
					registerPush(BabyTingLoginManager.getInstance().getUserID());
				}
			}
			
		}
	}

	public static void onPause(Activity iAc) {
		if (isInit.get()) {
			try {
				XGPushManager.onActivityStoped(iAc);
			} catch (Exception e) {
			}
		}
	}

	private static void enableComponentIfNeeded(String compomentName) {
		PackageManager pmManager = BabyTingApplication.APPLICATION
				.getPackageManager();
		if (null == pmManager) {
			return;
		}
		ComponentName cnComponentName = new ComponentName(
				BabyTingApplication.APPLICATION.getPackageName(),compomentName);
		int status = pmManager.getComponentEnabledSetting(cnComponentName);
		// Writes only when the state is not already explicitly enabled, so the default state is
		// rewritten too. DONT_KILL_APP keeps the running process alive during the change.
		if (status != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			pmManager.setComponentEnabledSetting(cnComponentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
		}

	}

}
