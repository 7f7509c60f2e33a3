/*
 * Reacts to package broadcasts by passing a newly added package's name to the silent download
 * manager.
 */
package com.telsarel.babyting.ui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String installedApk;
        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        // The data string is expected as a scheme and a package name joined by one colon, so
        // package:com.example.app gives com.example.app. Any other number of parts is ignored.
        String[] info = dataString.split(":");
        if (info.length == 2) {
            installedApk = info[1];
        }else{
        	return;
        }
        String action = intent.getAction();
		if (action != null
				&& intent.getAction().equals(
						Intent.ACTION_PACKAGE_ADDED)) {
			AppSilenceDownloadManager.getInstance().onAppInstalled(installedApk);
		}
    }
}
