package com.telsarel.babyting.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.IconCompat;

import KP.SGetSDRsp;
import KP.SSilenceDownload;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.apkdownloader.ApkSilenceDownloadTask;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.money.RequestGetSilenceDownloads;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReportID;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.ShortcutJumpActivity;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.JobLimiterPool;
import com.telsarel.babyting.utils.ShortCutUtil;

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
	 * Called when the main activity is created: drops the files of apps installed meanwhile, and
	 * asks the server for the apps to download in the background.
	 */
	public void start() {
		ThreadManager.getSubThreadHandler().post(mCleanTask);
		RequestGetSilenceDownloads request = new RequestGetSilenceDownloads();
		request.setOnResponseListener(new ResponseListener() {
			@Override
			public void onResponse(Object... response) {
				SGetSDRsp rsp = (SGetSDRsp) response[0];
				if (rsp != null && rsp.vSD != null) {
					for (SSilenceDownload item : rsp.vSD) {
						download(item);
					}
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			}
		});
		request.excuteAsync();
	}

	/**
	 * Downloads the app's icon and APK on the app's thread pool; once they are there, a desktop
	 * shortcut with that icon opens ShortcutJumpActivity for the app.
	 */
	private void download(final SSilenceDownload item) {
		UmengReport.onEvent(UmengReportID.SILENCE_DOWNLOAD_START, item.strName);
		ApkSilenceDownloadTask task = new ApkSilenceDownloadTask(item.strName, item.strIconUrl, item.strApkUrl);
		task.setAppDownloadListener(new ApkSilenceDownloadTask.AppDownloadListener() {
			@Override
			public void onDownloadSuccess() {
				UmengReport.onEvent(UmengReportID.SILENCE_DOWNLOAD_COMPLETE, item.strName);
				Context context = BabyTingApplication.APPLICATION;
				Bitmap icon = BitmapFactory.decodeFile(new File(FileUtils.getDeviceStorage().getApkCachePath(),
						item.strName + ".icon").getAbsolutePath());
				if (icon != null) {
					Intent intent = new Intent(context, ShortcutJumpActivity.class);
					intent.setAction(Intent.ACTION_MAIN);
					intent.putExtra("package", item.strPackage);
					intent.putExtra("name", item.strName);
					ShortCutUtil.createShortCut(context, item.strName, IconCompat.createWithBitmap(icon), intent);
				}
			}

			@Override
			public void onDownloadPaused() {
			}

			@Override
			public void onDownloadFail() {
			}
		});
		JobLimiterPool.getInstance().submit(task);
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
