/*
 * Configures the custom push notification with default sound and vibration and auto-cancel on tap,
 * and maps a custom layout's title, text, icon and time views by id; XGPush installs it under
 * BUILD_ID.
 */
package com.telsarel.babyting.push;

import android.app.Notification;
import android.content.Context;

import com.telsarel.babyting.R;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;

public class XGPushNotificationStyleNormal extends
		XGCustomPushNotificationBuilder {
	public final static int BUILD_ID = 2;

	public XGPushNotificationStyleNormal(Context iContext) {
		setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		setFlags(Notification.FLAG_AUTO_CANCEL);

		setLayoutId(R.layout.notification_normal_layout);
		setLayoutTextId(R.id.notifi_text);
		setLayoutTitleId(R.id.notifi_title);
		setLayoutIconId(R.id.notifi_icon);
		setLayoutTimeId(R.id.notifi_time);
		setLayoutIconDrawableId(R.drawable.newicon);
	}
}
