package com.telsarel.babyting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.telsarel.babyting.ui.BabyTingActivity;

/**
 * 桌面快捷方式。A shortcut opens BabyTingActivity with the page to show in EVENT_CLASS_KEY and its
 * parameter in EVENT_PARAM_KEY; BabyTingActivity.onNewIntent hands both to
 * startShortCutActivity.
 */
public class ShortCutUtil {

	public static final String EVENT_CLASS_KEY = "EVENT_CLASS_KEY";
	public static final String EVENT_PARAM_KEY = "EVENT_PARAM_KEY";

	/** The launch intent of a shortcut that opens aTarget with aParam. */
	public static Intent getShortcutEvent(Activity aActivity, Class<?> aTarget, String aParam) {
		Intent iIntent = new Intent(aActivity, BabyTingActivity.class);
		iIntent.setAction(Intent.ACTION_MAIN);
		iIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		iIntent.putExtra(EVENT_CLASS_KEY, aTarget.getName());
		iIntent.putExtra(EVENT_PARAM_KEY, aParam);
		return iIntent;
	}

	/** Asks the launcher to pin a shortcut; false when the launcher doesn't take pinned ones. */
	public static boolean createShortCut(Context aContext, String aName, int aIconResId, Intent aLaunchIntent) {
		return createShortCut(aContext, aName, IconCompat.createWithResource(aContext, aIconResId), aLaunchIntent);
	}

	/** As above, with the icon given whole (a downloaded picture). */
	public static boolean createShortCut(Context aContext, String aName, IconCompat aIcon, Intent aLaunchIntent) {
		if (!ShortcutManagerCompat.isRequestPinShortcutSupported(aContext)) {
			return false;
		}
		ShortcutInfoCompat iInfo = new ShortcutInfoCompat.Builder(aContext, aName)
				.setShortLabel(aName)
				.setIcon(aIcon)
				.setIntent(aLaunchIntent)
				.build();
		return ShortcutManagerCompat.requestPinShortcut(aContext, iInfo, null);
	}

	/**
	 * Starts the activity named by aEventClass with aParam under EVENT_PARAM_KEY. Nothing happens
	 * for an empty name (a normal start); an unknown class throws ClassNotFoundException.
	 */
	public static void startShortCutActivity(Activity aActivity, String aEventClass, String aParam) throws ClassNotFoundException {
		if (aEventClass == null || aEventClass.length() == 0) {
			return;
		}
		Intent iIntent = new Intent(aActivity, Class.forName(aEventClass));
		iIntent.putExtra(EVENT_PARAM_KEY, aParam);
		aActivity.startActivity(iIntent);
	}
}
