package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's notification style (XGPushNotificationStyleNormal extends it):
 * defaults, flags and the layout and view ids of a push notification. The stand-in delivers no
 * pushes and so shows no notification: the values are not kept.
 */
public class XGCustomPushNotificationBuilder {

	public XGCustomPushNotificationBuilder setDefaults(int defaults) {
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutId(int layoutId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int textId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int titleId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconId(int iconId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTimeId(int timeId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int drawableId) {
		return this;
	}
}
