package com.telsarel.babyting.ui.controller;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telsarel.babyting.notification.BabyTingNotifyManager;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.ui.FeedbackActivity;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Result of UmengFeedbackController.syncFeedback: new developer replies are announced in the
 * status bar under the controller's key, and the notification opens the feedback page.
 */
public class FeedbackSyncCallback implements SyncListener {
	private final UmengFeedbackController mController;
	private final Context mContext;

	public FeedbackSyncCallback(UmengFeedbackController controller, Context appContext) {
		mController = controller;
		mContext = appContext;
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		if (replies == null || replies.isEmpty()) {
			return;
		}
		NotifyParam param = new NotifyParam();
		param.mKey = UmengFeedbackController.NOTIFY_KEY;
		param.mContent = "您的意见反馈有" + replies.size() + "条新回复";
		param.mTime = System.currentTimeMillis();
		param.mFlags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(mContext, FeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		param.mPendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		BabyTingNotifyManager.getInstance().showNotification(mContext, param);
	}

	/**
	 * The user's own replies were sent; a reply notification still shown is out of date then.
	 */
	@Override
	public void onSendUserReply(List<Reply> replies) {
		if (replies != null && !replies.isEmpty()) {
			mController.cancelNotify();
		}
	}
}
