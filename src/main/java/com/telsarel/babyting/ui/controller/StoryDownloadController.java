package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter.DowloadFailViewLs;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.ui.view.InfoDialog;

public class StoryDownloadController {
	private static StoryDownloadController instance;

	private InfoDialog storageFullDialog;
	private InfoDialog noSdCardDialog;

	Handler handler = new DownloadHandler(this);

	private ConnectivityReceiver connectivityReceiver;
	private Activity activity;

	private DowloadFailViewLs downloadFailListener = new DownloadFailViewListener(this);

	long lastDownloadTime;

	/**
	 * 没有插入SD卡时，弹框提示
	 */
	final void showNoSdCardDialog() {
		if (noSdCardDialog == null) {
			noSdCardDialog = new InfoDialog(activity).setInfo("没有插入SD卡，请插入SD后继续下载吧！").setBtnText("知道了").show();
		}

		if (noSdCardDialog.isShowing()) {
			return;
		}
		noSdCardDialog.show();
	}
	
	final void showStorageFullDialog() {
		if (storageFullDialog == null) {
			storageFullDialog = new InfoDialog(activity).setInfo("哎呀，设备空间已满啦，删除一些内容后继续下载吧！")
					.setBtnText("知道了").show();
		}
		if (storageFullDialog.isShowing()) {
			return;
		}
		storageFullDialog.show();
	}

	private StoryDownloadController() {
		StoryDownloadLimiter.getInstance().setDownloadFailListener(downloadFailListener);
	}

	public static StoryDownloadController getInstance() {
		if (instance == null) {
			instance = new StoryDownloadController();
		}
		return instance;
	}

	public StoryDownloadController register(Activity activity) {
		this.activity = activity;
		connectivityReceiver = new ConnectivityReceiver(this);
		this.activity.registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		return this;
	}

	public void unregister() {
		if (connectivityReceiver != null && activity != null) {
			try {
				activity.unregisterReceiver(connectivityReceiver);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows, on the main thread, the dialog for a download that failed for lack of a card or of
	 * space; other failures show nothing. Needs a registered activity.
	 */
	private static class DownloadHandler extends Handler {
		private final StoryDownloadController owner;

		DownloadHandler(StoryDownloadController owner) {
			super(Looper.getMainLooper());
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null || owner.activity == null || owner.activity.isFinishing()) {
				return;
			}
			switch ((StoryDownloadTask.FailStatusCode) msg.obj) {
			case NO_SDCARD:
				owner.showNoSdCardDialog();
				break;
			case NO_SPACE_FOR_FILE:
				owner.showStorageFullDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hands each download failure from the limiter's thread to the handler.
	 */
	private static class DownloadFailViewListener implements DowloadFailViewLs {
		private final StoryDownloadController owner;

		DownloadFailViewListener(StoryDownloadController owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadFail(StoryDownloadTask.FailStatusCode failStatusCode, Story story) {
			owner.handler.obtainMessage(0, failStatusCode).sendToTarget();
		}
	}

	/**
	 * Applies the Wi-Fi-only download setting on each network change: when the new network is a
	 * mobile one that the setting forbids, every download is paused, as when the setting is
	 * turned on away from Wi-Fi. Paused downloads are resumed by the user, not here. It acts on
	 * the shared limiter only, not on the controller that registers it.
	 */
	private static class ConnectivityReceiver extends BroadcastReceiver {

		ConnectivityReceiver(StoryDownloadController owner) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!SettingController.getInstance().canNowDownload()) {
				StoryDownloadLimiter.getInstance().pauseAllDownloadTask();
			}
		}
	}
}
