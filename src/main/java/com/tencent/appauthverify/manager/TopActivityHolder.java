package com.tencent.appauthverify.manager;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context of the check and the activity its dialogs and pages start from.
 */
public class TopActivityHolder {

    private static TopActivityHolder instance = null;

    private Context mContext = null;
    /**
     * Weak, so a finished activity isn't kept alive.
     */
    private WeakReference<Activity> mTopActivity = null;

    public static synchronized TopActivityHolder getInstance() {
        if (instance == null) {
            instance = new TopActivityHolder();
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @return the context set by the check, else that of the top activity; null before either
     */
    public synchronized Context getContext() {
        return mContext;
    }

    public synchronized void setTopActivity(Activity activity) {
        mTopActivity = new WeakReference<Activity>(activity);
        if (mContext == null) {
            setContext(activity);
        }
    }

    /**
     * @return the activity set last, null once it is gone
     */
    public synchronized Activity getTopActivity() {
        return mTopActivity == null ? null : mTopActivity.get();
    }
}
