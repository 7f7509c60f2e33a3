package com.telsarel.babyting.notification;

import android.app.PendingIntent;

/**
 * What a status bar notification shows. mKey tells notifications apart: showing a second one
 * with the same key replaces the first, and cancel(key) removes it.
 */
public class NotifyParam {

	/**
	 * Type of a plain message, such as a push; 1 is an app download and 2 the playing story.
	 */
	public static final int TYPE_NORMAL = 0;

	public String mKey;
	public String mTitle;
	public String mContent;
	public String mIconUrl;
	public int mType = TYPE_NORMAL;
	public long mTime;
	/**
	 * Notification.DEFAULT_* and FLAG_* bits.
	 */
	public int mDefaults;
	public int mFlags;
	public PendingIntent mPendingIntent;
}
