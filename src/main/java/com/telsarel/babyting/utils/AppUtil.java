/*
 * Opens the system Wi-Fi settings screen from the given activity and falls back to the general
 * settings screen; with a null activity, or when neither screen exists, it does nothing.
 */
package com.telsarel.babyting.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

public class AppUtil {

	/** 打开系统的 WLAN 设置页（没有时打开系统设置），让用户连接 wifi。 */
	public static void showSystemDialog(Activity aActivity) {
		if (aActivity == null) {
			return;
		}
		try {
			aActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		} catch (ActivityNotFoundException e) {
			try {
				aActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
			} catch (ActivityNotFoundException e2) {
				// 没有系统设置页：不做处理
			}
		}
	}
}
