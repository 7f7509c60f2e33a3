package com.telsarel.babyting.ui.controller;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.ActivityMessage;
import com.telsarel.babyting.database.entity.ActivityNotification;
import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.ActivityMessageSql;
import com.telsarel.babyting.database.sql.ActivityNotificationSql;
import com.telsarel.babyting.net.http.jce.JceHttpRequestSet;
import com.telsarel.babyting.net.http.jce.money.RequestGetActivity;
import com.telsarel.babyting.net.http.jce.money.RequestPointLogin;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Singleton that shows pending activity messages and notifications as dialogs on the attached
 * activity, one dialog at a time.
 */
public class ActivityMessageController {

	private static ActivityMessageController instance;
	final static Object LOCK = new Object();
	ArrayList notifications = new ArrayList();
	ArrayList messages = new ArrayList();
	private JceHttpRequestSet requestSet;
	private long userId = 0;

	long lastRequestTime = 0;
	BabyTingActivity activity = null;

	private boolean dialogShowing = false;
	Dialog dialog = null;

	/**
	 * 构造方法
	 */
	private ActivityMessageController() {
		super();
	}

	/**
	 * Requires a non-null activity. If any notification has pic "babyting_firstlogin", only that
	 * one is shown, in the first-login layout; otherwise all of them are shown as a list.
	 */
	private void showNotifications(ArrayList infos) {
		// Set before the dialog is built so showPending opens nothing else; in the shown code only
		// detach clears it.
		dialogShowing = true;

		// Only one dialog stays on screen: any earlier one is dismissed first.
		if (dialog != null) {
			dialog.dismiss();
		}

		final Dialog dlg = new Dialog(activity, R.style.Dialog_Common);
		dlg.getWindow().setGravity(Gravity.CENTER);

		OnClickListener listener = new NotificationDismissListener(this, dlg);
		
		View content = null;
		ActivityNotification firstLoginNotification = null;
		for (Iterator i = infos.iterator(); i.hasNext();) {
			ActivityNotification ANotification = (ActivityNotification) i.next();
			if (ANotification != null && "babyting_firstlogin".equals(ANotification.pic)) {
				firstLoginNotification = ANotification;
				content = activity.getLayoutInflater().inflate(R.layout.firstlogin_message_layout, null);
				break;
			}
		}
		if (content != null && firstLoginNotification != null) {
			dlg.setContentView(content);

			LayoutParams params = dlg.getWindow().getAttributes();
			params.width = dlg.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			dlg.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

			// The back key does not close the first-login dialog, but a touch outside it does.
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(true);

			TextView textview = (TextView) dlg.findViewById(R.id.content);
			textview.setText(firstLoginNotification.content);

			dlg.findViewById(R.id.confirm).setOnClickListener(new FirstLoginConfirmListener(this, firstLoginNotification, dlg));
			dlg.findViewById(R.id.cancel).setOnClickListener(listener);
		}else{
			content = activity.getLayoutInflater().inflate(R.layout.dialog_activity_notification, null);

			content.setOnClickListener(listener);
			content.findViewById(R.id.ivClose).setOnClickListener(listener);

			dlg.setContentView(content);

			LayoutParams params = dlg.getWindow().getAttributes();
			params.width = dlg.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			dlg.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

			dlg.setCancelable(true);
			dlg.setCanceledOnTouchOutside(true);

			dlg.findViewById(R.id.top_right_btn).setOnClickListener(listener);

			ListView lvNotifications = (ListView) dlg.findViewById(R.id.lvNotifications);

			lvNotifications.setAdapter(new NotificationListAdapter(this, activity, infos));
			lvNotifications.setOnItemClickListener(new NotificationItemClickListener(this));
		}
		dlg.show();
		dialog = dlg;

		// Every notification in infos is stored as an unread type "99" message, even when only the
		// first-login one was shown. CTime is in seconds.
		ArrayList messages = new ArrayList();
		for (ActivityNotification ANotification : (ArrayList<ActivityNotification>) infos) {
			MessageFromServer messageFromServer = new MessageFromServer();
			messageFromServer.IsReaded = 0;
			messageFromServer.Text = ANotification.content;
			messageFromServer.Title = ANotification.name;
			messageFromServer.Type = "99";
			messageFromServer.CTime = System.currentTimeMillis() / 1000;
			messages.add(messageFromServer);
		}
		MessageProvider.insert(activity, messages);
	}

	final void requestActivities() {
		synchronized (LOCK) {
			// Runs at most once per hour: the batch is sent only when more than 3,600,000 ms have
			// passed since lastRequestTime.
			if (System.currentTimeMillis() - lastRequestTime > 60 * 60 * 1000) {
				// The user id is taken when the batch is built, not when responses arrive.
				userId = BabyTingLoginManager.getInstance().getUserId();

				requestSet = new JceHttpRequestSet();
				RequestGetActivity requestGetActivity = new RequestGetActivity();
				requestGetActivity.setOnResponseListener(new GetActivityListener(this));
				requestSet.addHttpRequest(requestGetActivity);

				RequestPointLogin requestPointLogin = new RequestPointLogin();
				requestPointLogin.setOnResponseListener(new PointLoginListener(this));

				requestSet.addHttpRequest(requestPointLogin);
				// The set's own listener is attached after both requests are added, before
				// execute.
				requestSet.setOnResponseListener(new ActivityRequestSetListener(this));
				requestSet.excuteAsync();
			}
		}
	}

	/**
	 * Requires a non-null activity. A single message gets the layout with configurable buttons;
	 * two or more get a list. All are stored as unread type "3" messages.
	 */
	private void showMessageDialog(ArrayList infos) {
		dialogShowing = true;

		if (dialog != null) {
			dialog.dismiss();
		}

		final Dialog dlg = new Dialog(activity, R.style.Dialog_Common);
		dlg.getWindow().setGravity(Gravity.CENTER);

		LayoutParams params = dlg.getWindow().getAttributes();
		params.width = dlg.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		dlg.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);

		View content;
		if (infos.size() == 1) {
			ActivityMessage info = (ActivityMessage) infos.get(0);

			content = activity.getLayoutInflater().inflate(R.layout.dialog_activity_message, null);
			TextView textview = (TextView) content.findViewById(R.id.content);
			textview.setText(info.content);
			
			TextView cancel = (TextView) content.findViewById(R.id.cancel);
			cancel.setOnClickListener(new MessageCancelListener(this, dlg));
			TextView confirm = (TextView) content.findViewById(R.id.confirm);
			// Null or empty left text falls back to the default label. Missing right text hides
			// the confirm button entirely.
			if (info.leftButtonText != null && !info.leftButtonText.equals("")) {
				cancel.setText(info.leftButtonText);
			} else {
				cancel.setText("稍后再说");
			}
			if (info.rightButtonText != null && !info.rightButtonText.equals("")) {
				confirm.setVisibility(View.VISIBLE);
				confirm.setText(info.rightButtonText);
				confirm.setOnClickListener(new MessageConfirmListener(this, info, dlg));
			} else {
				confirm.setVisibility(View.GONE);
			}
		} else {
			content = activity.getLayoutInflater().inflate(R.layout.dialog_activity_messages, null);
			content.setOnClickListener(new MessageDialogClickListener(this, dlg));
			ListView lvMessages = (ListView) content.findViewById(R.id.lvMessages);
			lvMessages.setAdapter(new MessageListAdapter(this, infos));

			content.findViewById(R.id.cancel).setOnClickListener(new MessageDialogCloseListener(this, dlg));
		}

		dlg.setContentView(content);
		dlg.show();
		dialog = dlg;

		ArrayList messages = new ArrayList();
		for (ActivityMessage info : (ArrayList<ActivityMessage>) infos) {
			MessageFromServer messageFromServer = new MessageFromServer();
			messageFromServer.IsReaded = 0;
			messageFromServer.Text = info.content;
			messageFromServer.Type = "3";
			messageFromServer.CTime = System.currentTimeMillis() / 1000;
			messages.add(messageFromServer);
		}
		MessageProvider.insert(activity, messages);
	}

	/**
	 * Does nothing while a dialog is showing. Messages take priority over notifications, and only
	 * one kind is shown per call. After showing, the queue and its table are emptied.
	 */
	final void showPending() {
		if (dialogShowing == false) {
			if (messages.size() > 0) {
				// A copy is passed, so the clear below does not empty the list the dialog is
				// using.
				showMessageDialog(new ArrayList(messages));
				messages.clear();
				ActivityMessageSql.getInstance().deleteAll();
			} else if (notifications.size() > 0) {
				showNotifications(new ArrayList(notifications));
				notifications.clear();
				ActivityNotificationSql.getInstance().deleteAll();
			}
		}
	}

	/**
	 * Drops the activity reference and resets the flag so a later showPending can open a dialog
	 * again.
	 */
	public void detach() {
		synchronized (LOCK) {
			activity = null;
			dialogShowing = false;
		}
	}

	public static synchronized ActivityMessageController getInstance() {
		if (null == instance) {
			instance = new ActivityMessageController();
		}
		return instance;
	}
}
