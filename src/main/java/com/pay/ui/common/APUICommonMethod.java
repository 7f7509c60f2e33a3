package com.pay.ui.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The open screens of the Midas pay flow, so that the flow can close its top screen before it
 * reports a failure to the game.
 */
public final class APUICommonMethod {

	private static final ArrayList<WeakReference<Activity>> sActivities = new ArrayList<WeakReference<Activity>>();

	private APUICommonMethod() {
	}

	/** Adds a screen that has just opened on top of the pay flow. */
	public static synchronized void pushActivity(Activity activity) {
		sActivities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Closes the top screen of the pay flow that is still open. Screens that are gone or already
	 * finishing are dropped on the way.
	 */
	public static synchronized void popActivity() {
		while (!sActivities.isEmpty()) {
			Activity activity = sActivities.remove(sActivities.size() - 1).get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}

	/**
	 * Called when a pay screen stops. No screen of the pay flow here shows a wait dialog (the SDK's
	 * own screens are stand-ins that show none), so there is none to dismiss.
	 */
	public static void dismissWaitDialog() {
	}
}
