package com.tencent.beacon.event;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Beacon event analytics (BeaconReport). No analytics are collected or sent
 * here: every event is dropped, and onUserAction answers false (not recorded).
 */
public final class UserAction {

	private UserAction() {
	}

	public static void setLogAble(boolean logAble, boolean detail) {
	}

	public static void initUserAction(Context context) {
	}

	public static void setUserID(String userId) {
	}

	public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
			Map<String, String> params, boolean isRealTime) {
		return false;
	}

	public static void onAppExited() {
	}
}
