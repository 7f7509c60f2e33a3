package com.tencent.tmassistantsdk.selfUpdateSDK;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app-store self-update (UpgradeManager's "update through the app store"). There
 * is no app store here: the store counts as present and current (checkYYBInstalled answers 0,
 * nothing to fetch), and an update request answers "no update" through the listener, on the main
 * thread; nothing is downloaded or installed.
 */
public class TMSelfUpdateSDK {

	private static TMSelfUpdateSDK sInstance;

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private ITMSelfUpdateSDKListener mListener;

	private TMSelfUpdateSDK() {
	}

	public static synchronized TMSelfUpdateSDK getInstance() {
		if (sInstance == null) {
			sInstance = new TMSelfUpdateSDK();
		}
		return sInstance;
	}

	public void initTMSelfUpdateSDK(Context context, long appId, String channel,
			ITMSelfUpdateSDKListener listener) {
		mListener = listener;
	}

	public void destroySelfUpdateSDK(ITMSelfUpdateSDKListener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}

	public void onResume(Activity activity) {
	}

	/** 0: the store app is present and current; 1 or 2 would mean it must be fetched or updated. */
	public int checkYYBInstalled() {
		return 0;
	}

	public void startSaveUpdate(Context context) {
		mMain.post(() -> {
			ITMSelfUpdateSDKListener listener = mListener;
			if (listener != null) {
				listener.OnCheckNeedUpdateInfo(new TMSelfUpdateSDKUpdateInfo());
			}
		});
	}
}
