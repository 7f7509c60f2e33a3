package com.telsarel.babyting.ui.controller;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReportID;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;

/**
 * Apps downloaded in the background (ApkSilenceDownloadTask) lie in the apk cache as
 * "name.apk" beside their icon "name.icon". A desktop shortcut opens ShortcutJumpActivity with
 * the package and that name, which installs the app; once the app is installed its files go.
 */
public class AppSilenceDownloadManager {

	private static AppSilenceDownloadManager instance;

	/**
	 * Removes the downloaded apps that are installed by now, on the worker thread.
	 */
	private final Runnable mCleanTask = new Runnable() {
		@Override
		public void run() {
			deleteInstalledApks(null);
		}
	};

	private AppSilenceDownloadManager() {
	}

	public static synchronized AppSilenceDownloadManager getInstance() {
		if (instance == null) {
			instance = new AppSilenceDownloadManager();
		}
		return instance;
	}

	/**
	 * Called when the main activity is created: drops the files of apps installed meanwhile.
	 */
	public void start() {
		ThreadManager.getSubThreadHandler().post(mCleanTask);
	}

	/**
	 * Called when the main activity is destroyed: a clean-up not yet begun is dropped.
	 */
	public void stop() {
		ThreadManager.getSubThreadHandler().removeCallbacks(mCleanTask);
	}

	/**
	 * A desktop shortcut was tapped: opens the app when it is installed, else installs the
	 * downloaded "name.apk".
	 */
	public void onShortcutClick(String pkgName, String name) {
		UmengReport.onEvent(UmengReportID.SILENCE_DOWNLOAD_SHORTCUT_CLICK, name);
		Context context = BabyTingApplication.APPLICATION;
		if (ApkManager.isInstalled(context, pkgName)) {
			ApkManager.startApp(context, pkgName);
		} else {
			ApkManager.getInstance().installApk(context,
					new File(FileUtils.getDeviceStorage().getApkCachePath(), name + ".apk"));
		}
	}

	/**
	 * A package was installed: its downloaded apk and icon are no longer needed.
	 */
	public void onAppInstalled(final String pkgName) {
		ThreadManager.getSubThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				deleteInstalledApks(pkgName);
			}
		});
	}

	/**
	 * Deletes each cached apk (with its icon) whose app is installed at its version or newer;
	 * with a package name, only that package's.
	 */
	final void deleteInstalledApks(String pkgName) {
		if (!FileUtils.isStorageDeviceAvailable()) {
			return;
		}
		Context context = BabyTingApplication.APPLICATION;
		File[] files = new File(FileUtils.getDeviceStorage().getApkCachePath()).listFiles();
		if (files == null) {
			return;
		}
		for (File apk : files) {
			String fileName = apk.getName();
			if (!fileName.endsWith(".apk")) {
				continue;
			}
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
			if (info == null || (pkgName != null && !pkgName.equals(info.packageName))
					|| ApkManager.checkInstalledStatus(context, info.packageName,
							info.versionCode) != ApkManager.InstalledStatus.Installed) {
				continue;
			}
			apk.delete();
			new File(apk.getParent(), fileName.substring(0, fileName.length() - 4) + ".icon").delete();
		}
	}
}
