/*
 * Every notification starts in buildBuilder, which first makes sure the cached NotificationManager
 * and its channel exist and then fills the title, text, time, defaults and tap intent from a
 * NotifyParam. Only showNotification posts: it uses the key as the tag under one shared id. The
 * two playing-story methods build and return a NotificationWithState for their caller to post. The
 * single instance is created lazily, and its public methods synchronize on it.
 */
package com.telsarel.babyting.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;

/**
 * Builds and posts the app's status bar notifications: plain messages keyed by NotifyParam.mKey,
 * and the playing-story notification, either with play/pause and next buttons or in the system
 * style.
 */
public class BabyTingNotifyManager {

	private static final String CHANNEL_ID = "babyting";
	/**
	 * One id for all keyed notifications; the key (tag) tells them apart.
	 */
	private static final int NOTIFY_ID = 1;

	private static BabyTingNotifyManager mInstance = null;

	/**
	 * Fetched through the application context on first use and kept; later calls ignore which
	 * context they pass.
	 */
	private NotificationManager mNotificationManager = null;

	public static synchronized BabyTingNotifyManager getInstance() {
		if (mInstance == null) {
			mInstance = new BabyTingNotifyManager();
		}
		return mInstance;
	}

	/**
	 * Shows the notification, replacing one with the same key.
	 */
	public synchronized void showNotification(Context context, NotifyParam param) {
		if (context == null || param == null) {
			return;
		}
		Notification notification = buildBuilder(context, param).build();
		// The param's flags are ORed in after build(), so bits the builder already set stay on.
		notification.flags |= param.mFlags;
		getNotificationManager(context).notify(param.mKey, NOTIFY_ID, notification);
	}

	/**
	 * Removes the notification shown under this key.
	 */
	public synchronized void cancel(String key) {
		// This needs no context from the caller; if nothing has been shown yet, the manager and
		// channel are created here.
		getNotificationManager(BabyTingApplication.APPLICATION).cancel(key, NOTIFY_ID);
	}

	/**
	 * The playing-story notification with icon, text, play/pause and next; its buttons send
	 * NotifyPlayController's broadcasts.
	 */
	public synchronized NotificationWithState getNotification(Context context, NotifyParam param) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_play_layout);
		views.setTextViewText(R.id.notifi_text, param.mContent);
		views.setOnClickPendingIntent(R.id.notifi_play_pause_btn,
				getButtonIntent(context, NotifyPlayController.ON_NOTIFICATION_PLAY_BTN_CLICK, 1));
		views.setOnClickPendingIntent(R.id.notifi_next_btn,
				getButtonIntent(context, NotifyPlayController.ON_NOTIFICATION_NEXT_BTN_CLICK, 2));
		Notification notification = buildBuilder(context, param).setContent(views).build();
		notification.contentView = views;
		notification.flags |= param.mFlags;
		// The state tells the caller that this is the custom form, with buttons, as opposed to
		// STATE_SYSTERM.
		return new NotificationWithState(notification, NotificationWithState.STATE_CUSTOM);
	}

	/**
	 * The playing-story notification in the system style.
	 */
	public synchronized NotificationWithState getSystemNotification(Context context, NotifyParam param) {
		Notification notification = buildBuilder(context, param).build();
		notification.flags |= param.mFlags;
		return new NotificationWithState(notification, NotificationWithState.STATE_SYSTERM);
	}

	private NotificationCompat.Builder buildBuilder(Context context, NotifyParam param) {
		// Called only for its side effect: on Android O and later, a notification whose channel
		// does not exist is not shown, so the channel must exist before anything is posted.
		getNotificationManager(context);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(R.drawable.newicon);
		// A null title falls back to the app name, and an mTime of zero or less falls back to the
		// current time.
		builder.setContentTitle(param.mTitle != null ? param.mTitle : context.getString(R.string.app_name));
		builder.setContentText(param.mContent);
		builder.setTicker(param.mContent);
		builder.setWhen(param.mTime > 0 ? param.mTime : System.currentTimeMillis());
		// The param's DEFAULT_* bits (sound, vibration, lights) are passed as they are; 0 turns
		// all of them off.
		builder.setDefaults(param.mDefaults);
		if (param.mPendingIntent != null) {
			builder.setContentIntent(param.mPendingIntent);
		}
		return builder;
	}

	private PendingIntent getButtonIntent(Context context, String action, int requestCode) {
		Intent intent = new Intent(action);
		// The broadcast is limited to this package, so only the app's own receivers get the
		// clicks. With FLAG_UPDATE_CURRENT, a later call with the same action and request code
		// updates the existing intent instead of adding another.
		intent.setPackage(context.getPackageName());
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private NotificationManager getNotificationManager(Context context) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// The channel is named after the app and uses default importance.
				mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			}
		}
		return mNotificationManager;
	}
}
