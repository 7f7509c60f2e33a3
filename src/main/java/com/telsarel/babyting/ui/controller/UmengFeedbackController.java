/*
 * Singleton that starts a sync of the Umeng feedback conversation and removes the reply
 * notification. syncFeedback reaches the app through its application context, and its callback
 * receives this controller.
 */
package com.telsarel.babyting.ui.controller;

import android.content.Context;

import com.telsarel.babyting.notification.BabyTingNotifyManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.push.FeedbackPush;

/**
 * 友盟意见反馈消息通知管理
 */
public class UmengFeedbackController {

	private static UmengFeedbackController instance;
	/** Key of the reply notification that FeedbackSyncCallback shows. */
	public static final String NOTIFY_KEY = "UmengFeedbackNotify";
	
	private UmengFeedbackController() {
		super();
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized UmengFeedbackController getInstance(){
		if (instance == null) {
			instance = new UmengFeedbackController();
		}
		return instance;
	}
	
	public void cancelNotify() {
		BabyTingNotifyManager.getInstance().cancel(NOTIFY_KEY);
	}
	
	public void syncFeedback(Context context) {
		// The application context is used, not the one passed in, so the push setup and the
		// callback keep no Activity.
		Context appContext = context.getApplicationContext();
		FeedbackPush.getInstance(appContext).init(false);
		new FeedbackAgent(appContext).getDefaultConversation().sync(new FeedbackSyncCallback(this, appContext));
	}
}
