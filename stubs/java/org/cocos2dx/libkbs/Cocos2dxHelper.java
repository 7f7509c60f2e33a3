/*
 * Stand-in for the picture-book reader engine's helper (ui/view/GiftInfoDialog asks it for the
 * engine's activity).
 */
package org.cocos2dx.libkbs;

import android.app.Activity;

/** Holds the activity the engine runs in. */
public final class Cocos2dxHelper {

    private static Activity sActivity;

    private Cocos2dxHelper() {
    }

    static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /** The engine's activity, or null when none is running. */
    public static Activity getActivity() {
        return sActivity;
    }
}
