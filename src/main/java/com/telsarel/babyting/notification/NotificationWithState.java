/*
 * Pairs a built Notification with a flag that says whether it uses the system default layout (0)
 * or a custom layout (1), so callers edit its content view only when it is custom.
 */
package com.telsarel.babyting.notification;

import android.app.Notification;

public class NotificationWithState {
	// 系统默认样式通知
	public static final int STATE_SYSTERM = 0;
	public static final int STATE_CUSTOM = 1;
	public Notification mNotification;
	public int mState;
	public NotificationWithState(Notification iNotification, int iState) {
		mNotification = iNotification;
		mState = iState;
	}
}
