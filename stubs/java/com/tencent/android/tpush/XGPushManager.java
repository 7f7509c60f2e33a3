package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the XG push SDK's manager (XGPush, BabyTingActivity). There is no push service
 * here: registration succeeds at once with a device token made on first use and kept in this
 * install's preferences (so the app reports it to its backend once), tags and styles are
 * accepted, and no push is ever delivered, so no activity is opened from a notification.
 * Answers come on the main thread, after the call returns.
 */
public final class XGPushManager {

	private static final String PREFS = "xg_push_stand_in";
	private static final String KEY_TOKEN = "token";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private XGPushManager() {
	}

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final String token = deviceToken(context);
		MAIN.post(() -> callback.onSuccess(token, 0));
	}

	public static void unregisterPush(Context context) {
	}

	public static void unregisterPush(Context context, final XGIOperateCallback callback) {
		MAIN.post(() -> callback.onSuccess(null, 0));
	}

	public static void setTag(Context context, String tagName) {
	}

	public static void setPushNotificationBuilder(Context context, int notificationBuilderId,
			XGCustomPushNotificationBuilder builder) {
	}

	/** The notification that opened the activity, or null: none is ever shown here. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}

	private static synchronized String deviceToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).apply();
		}
		return token;
	}
}
