/*
 * Stand-in for the Umeng feedback push (ui/controller/UmengFeedbackController starts it before a
 * sync). Plain push stand-in: it delivers nothing by itself.
 */
package com.umeng.fb.push;

import android.content.Context;

/** Push of new developer replies. */
public class FeedbackPush {

    private static FeedbackPush sInstance;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackPush();
        }
        return sInstance;
    }

    public void init(boolean showNotification) {
    }
}
