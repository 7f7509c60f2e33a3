/*
 * Stand-in for the Alibaba customer-feedback SDK (ui/MessageCenterActivity.BaichuanFeedbackFrame
 * puts its feedback page into the feedback tab). Plain stand-in for a remote feedback service: the
 * page is an empty fragment; it is ready at once, so the success callable runs on the main thread.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/** The feedback page and its setup. */
public final class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    private static Callable<?> sSuccessCallable;

    private FeedbackAPI() {
    }

    /** The feedback page: an empty fragment, as there is no feedback service here. */
    public static Fragment getFeedbackFragment() {
        return new Fragment();
    }

    /**
     * Runs success on the main thread once the page is ready (failure when it can't be). The
     * page here is always ready; cleanFeedbackFragment before then cancels the call.
     */
    public static void setFeedbackFragment(Callable<?> success, Callable<?> failure) {
        sSuccessCallable = success;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Callable<?> callable = sSuccessCallable;
                sSuccessCallable = null;
                if (callable == null) {
                    return;
                }
                try {
                    callable.call();
                } catch (Exception e) {
                    Log.w(TAG, "feedback page setup failed", e);
                }
            }
        });
    }

    /** Extra information sent with each feedback (user id, phone); none is sent here. */
    public static void setAppExtInfo(JSONObject info) {
    }

    public static void cleanFeedbackFragment() {
        sSuccessCallable = null;
    }
}
