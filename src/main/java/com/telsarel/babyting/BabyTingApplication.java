package com.telsarel.babyting;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsarel.babyting.appverify.AppVerifyController;
import com.telsarel.babyting.develop.DevelopModeManager;
import com.telsarel.babyting.kbs.KBSMessageService;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.BeaconReport;
import com.telsarel.babyting.report.MTAReport;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController;
import com.telsarel.babyting.ui.controller.WMPlayController;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.StorageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The application: holds the process-wide context and controllers, tracks the resumed activity,
 * and does the start-up work (developer settings, storage, push, reports, app verification, the
 * book service connection). onTerminate is called by the app itself to quit.
 */
public class BabyTingApplication extends Application {

	/**
	 * Preference key: true once the login gift entry on the home page was hidden for this start.
	 */
	public static final String HIDDEN_LOGIN_GIFT = "key_hidden_login_gift";

	public static BabyTingApplication APPLICATION = null;
	public static Context ThisContext = null;

	/**
	 * Push server choice: 0 release, 1 prerelease, 2 develop; follows AppSetting's environment.
	 */
	public static int DEBUG_MODE = 0;

	/**
	 * Set by the home page adapter from the kind of home entries it shows.
	 */
	public static boolean isOldMode = false;

	/**
	 * Messenger of the bound KBSMessageService; isConn is true while the connection is up.
	 */
	public static Messenger mService = null;
	public static boolean isConn = false;

	public static WMPlayController WMController = null;
	public static PlayItemPlayLimitController PlayLimitController = null;

	/**
	 * The activity resumed last; cleared when that activity is destroyed.
	 */
	public Activity mCurrentActivity = null;

	private KBSConnection mKBSConnection = null;

	static {
		// Natives of TeaCryptUtil, TeaCryptTAFUtil, DownloadCode and CheckAppSignMD5Controller.
		System.loadLibrary("babytingutil");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		APPLICATION = this;
		ThisContext = getApplicationContext();
		registerActivityLifecycleCallbacks(new CurrentActivityCallbacks(this));

		// Developer settings choose the environment before any request class reads it.
		DevelopModeManager.init();
		if (AppSetting.getEnvironment().equals("develop")) {
			DEBUG_MODE = 2;
		} else if (AppSetting.getEnvironment().equals("prerelease")) {
			DEBUG_MODE = 1;
		} else {
			DEBUG_MODE = 0;
		}

		PlayLimitController = PlayItemPlayLimitController.getInstance();
		StorageManager.getInstance().init(-1, StorageManager.DefaultDeviceKey);
		HttpManager.getInstance().setApplication(this);
		// WXHLImageLoader hands on to Universal Image Loader, which must be set up first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		BeaconReport.init();
		XGPush.init();

		// A brand-new install has never stored the first-boot flag.
		AppVerifyController.getInstance().onAppStart(!SharedPreferencesUtil.contains("key_is_first_boot"));

		mKBSConnection = new KBSConnection();
		bindService(new Intent(this, KBSMessageService.class), mKBSConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Quits the app: ends the report sessions, drops the book service connection and kills the
	 * process.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mKBSConnection != null) {
			try {
				unbindService(mKBSConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mKBSConnection = null;
		}
		mService = null;
		isConn = false;
		MTAReport.destory();
		BeaconReport.onAppExited();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * True when the directory exists or could be created.
	 */
	public boolean canFound(File dir) {
		return dir != null && (dir.isDirectory() || dir.mkdirs());
	}

	/**
	 * True when a probe file can be written at this path; the probe is deleted again.
	 */
	public boolean canWrite(File file) {
		if (file == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(0);
			out.flush();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			file.delete();
		}
	}

	/**
	 * Keeps mService and isConn in step with the KBSMessageService binding.
	 */
	private static class KBSConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = new Messenger(service);
			isConn = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			isConn = false;
		}
	}

	/**
	 * Tracks the resumed activity in mCurrentActivity.
	 */
	private static class CurrentActivityCallbacks implements ActivityLifecycleCallbacks {
		private final BabyTingApplication mApplication;

		CurrentActivityCallbacks(BabyTingApplication application) {
			mApplication = application;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			mApplication.mCurrentActivity = activity;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (mApplication.mCurrentActivity == activity) {
				mApplication.mCurrentActivity = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
