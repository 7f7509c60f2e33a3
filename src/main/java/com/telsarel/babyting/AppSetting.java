package com.telsarel.babyting;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build and channel settings: server environment, release hosts, LC and channel numbers from the
 * manifest meta-data (CHANNEL, LC), and the version from the package manager. Developer mode may
 * override the environment, LC, channel and debug flag before the request classes load.
 */
public class AppSetting {

	/**
	 * Release hosts, used when the environment is neither "develop" nor "prerelease".
	 */
	public static final String JCE_SERVER = "http://server.example/";
	public static final String WEIYUN_SERVER = "http://api.example/micro_cloud/";
	public static final String TINGTING_SERVER = "http://api.example/";

	/**
	 * Debug switch, set from developer mode.
	 */
	public static boolean IS_DEBUG = false;

	/**
	 * 1-based index of the first-release icon on the splash; 0 shows none.
	 */
	public static final int SPLASH_ICON = 0;

	/**
	 * Channel number of the Huawei market build.
	 */
	private static final int CHANNEL_HUAWEI = 211010;

	private static String mEnvironment = "release";
	private static int mLC = -1;
	private static int mChannel = -1;
	private static String mVersionName = null;
	private static int mVersionCode = -1;

	/**
	 * "release", "prerelease" or "develop"; never null.
	 */
	public static String getEnvironment() {
		return mEnvironment;
	}

	public static void setEnvironment(String environment) {
		if (environment != null) {
			mEnvironment = environment;
		}
	}

	/**
	 * Read once from the LC meta-data; 0 when the manifest has none.
	 */
	public static synchronized int getLC() {
		if (mLC < 0) {
			mLC = getMetaInt("LC");
		}
		return mLC;
	}

	/**
	 * Values of 0 or less (developer mode's "unset") keep the current LC.
	 */
	public static synchronized void setLC(int lc) {
		if (lc > 0) {
			mLC = lc;
		}
	}

	/**
	 * Read once from the CHANNEL meta-data; 0 when the manifest has none.
	 */
	public static synchronized int getChannel() {
		if (mChannel < 0) {
			mChannel = getMetaInt("CHANNEL");
		}
		return mChannel;
	}

	/**
	 * Values of 0 or less (developer mode's "unset") keep the current channel.
	 */
	public static synchronized void setChannel(int channel) {
		if (channel > 0) {
			mChannel = channel;
		}
	}

	public static boolean isChannelHuaWei() {
		return getChannel() == CHANNEL_HUAWEI;
	}

	/**
	 * Version name of the installed package, "" when it cannot be read.
	 */
	public static String getAppVersion() {
		loadPackageInfo();
		return mVersionName == null ? "" : mVersionName;
	}

	/**
	 * Version code of the installed package, 0 when it cannot be read.
	 */
	public static int getAppVersionCode() {
		loadPackageInfo();
		return mVersionCode < 0 ? 0 : mVersionCode;
	}

	private static synchronized void loadPackageInfo() {
		if (mVersionName == null && BabyTingApplication.APPLICATION != null) {
			try {
				PackageInfo info = BabyTingApplication.APPLICATION.getPackageManager()
						.getPackageInfo(BabyTingApplication.APPLICATION.getPackageName(), 0);
				mVersionName = info.versionName;
				mVersionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private static int getMetaInt(String key) {
		try {
			ApplicationInfo appInfo = BabyTingApplication.APPLICATION.getPackageManager()
					.getApplicationInfo(BabyTingApplication.APPLICATION.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null && metaData.get(key) != null) {
				return Integer.parseInt(metaData.get(key).toString().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
