/*
 * Singleton that fetches activity notifications and a login message at most once an hour and
 * queues them. It shows them as one dialog at a time on the attached BabyTingActivity.
 * requestActivities sends both requests as one batch. GetActivityListener and PointLoginListener
 * fill the notifications and messages queues under LOCK. When the batch succeeds,
 * ActivityRequestSetListener calls showPending, which shows queued messages before notifications.
 * Every entry shown is also stored as an unread MessageFromServer through MessageProvider.
 * closeDialog and detach reset the dialog state so that later batches can show again.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.ActivityMessage;
import com.telsarel.babyting.database.entity.ActivityNotification;
import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.ActivityMessageSql;
import com.telsarel.babyting.database.sql.ActivityNotificationSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.JceHttpRequestSet;
import com.telsarel.babyting.net.http.jce.money.RequestGetActivity;
import com.telsarel.babyting.net.http.jce.money.RequestPointLogin;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityMessageController {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static ActivityMessageController instance;
	/**
	 * Guards the queues, lastRequestTime, userId and the dialog fields in closeDialog and detach;
	 * the response listeners also take it.
	 */
	final static Object LOCK = new Object();
	/**
	 * ActivityNotification entries waiting to be shown, deduplicated by GetActivityListener and
	 * emptied by showPending.
	 */
	ArrayList notifications = new ArrayList();
	/**
	 * ActivityMessage entries waiting to be shown; showPending prefers these over notifications.
	 */
	ArrayList messages = new ArrayList();
	private JceHttpRequestSet requestSet;
	/**
	 * The user the current batch was sent for; PointLoginListener drops login messages for any
	 * other user.
	 */
	private long userId = 0;

	/**
	 * Starts at 0, so the first requestActivities call always sends; it is updated only when a
	 * batch succeeds.
	 */
	long lastRequestTime = 0;
	/**
	 * Host for the dialogs; while it is null, finished batches leave the queues untouched.
	 */
	BabyTingActivity activity = null;

	/**
	 * True while one of this controller's dialogs is open, which blocks showPending.
	 */
	private boolean dialogShowing = false;
	/**
	 * The dialog currently open; a new dialog dismisses it first.
	 */
	Dialog dialog = null;

	/**
	 * 构造方法
	 */
	private ActivityMessageController() {
		super();
	}

	/**
	 * Builds one of two layouts: a single first-login dialog when a notification carries that
	 * picture tag, otherwise a list of all notifications.
	 */
	private void showNotifications(ArrayList infos) {
		// Set before the dialog is built so showPending opens nothing else; closing the dialog or
		// detach clears it.
		dialogShowing = true;

		// Keeps at most one controller dialog on screen.
		if (dialog != null) {
			dialog.dismiss();
		}

		final Dialog dlg = new Dialog(activity, R.style.Dialog_Common);
		dlg.getWindow().setGravity(Gravity.CENTER);

		OnClickListener listener = new NotificationDismissListener(this, dlg);
		
		View content = null;
		// Only the first notification with the first-login tag is shown in that layout; the others
		// in infos are still stored as messages below.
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
			// Makes the dialog span the full display width.
			params.width = dlg.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			dlg.getWindow().setAttributes(params);

			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(true);

			TextView textview = (TextView) dlg.findViewById(R.id.content);
			textview.setText(firstLoginNotification.content);

			// Confirm closes the dialog and follows the notification's url; cancel only closes it.
			dlg.findViewById(R.id.confirm).setOnClickListener(new FirstLoginConfirmListener(this, firstLoginNotification, dlg));
			dlg.findViewById(R.id.cancel).setOnClickListener(listener);
		}else{
			content = activity.getLayoutInflater().inflate(R.layout.dialog_activity_notification, null);

			content.setOnClickListener(listener);
			content.findViewById(R.id.ivClose).setOnClickListener(listener);

			dlg.setContentView(content);

			LayoutParams params = dlg.getWindow().getAttributes();
			params.width = dlg.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			dlg.getWindow().setAttributes(params);

			dlg.setCancelable(true);
			dlg.setCanceledOnTouchOutside(true);

			dlg.findViewById(R.id.top_right_btn).setOnClickListener(listener);

			ListView lvNotifications = (ListView) dlg.findViewById(R.id.lvNotifications);

			// The list gets its own copy of the queue from showPending, so clearing the queue does
			// not empty the list.
			lvNotifications.setAdapter(new NotificationListAdapter(this, activity, infos));
			lvNotifications.setOnItemClickListener(new NotificationItemClickListener(this));
		}
		dlg.show();
		dialog = dlg;

		// Every notification passed in is stored, shown or not, with type "99", no read flag and
		// the current time in seconds (e.g. 1 700 000 000 500 ms becomes 1 700 000 000).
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

	/**
	 * Sends the activity request and the point-login request together, no more than once an hour
	 * since the last successful batch.
	 */
	final void requestActivities() {
		synchronized (LOCK) {
			// 60 * 60 * 1000 = 3 600 000 ms; for example, a batch that succeeded 30 minutes ago
			// gives 1 800 000, which is not greater, so nothing is sent.
			if (System.currentTimeMillis() - lastRequestTime > 60 * 60 * 1000) {
				// Captured before sending, so a login message that arrives after the user changes
				// is dropped.
				userId = BabyTingLoginManager.getInstance().getUserID();

				requestSet = new JceHttpRequestSet();
				RequestGetActivity requestGetActivity = new RequestGetActivity();
				requestGetActivity.setOnResponseListener(new GetActivityListener(this));
				requestSet.addHttpRequest(requestGetActivity);

				RequestPointLogin requestPointLogin = new RequestPointLogin();
				requestPointLogin.setOnResponseListener(new PointLoginListener(this));

				requestSet.addHttpRequest(requestPointLogin);
				requestSet.setOnResponseListener(new ActivityRequestSetListener(this));
				// Returns at once; the queues are filled later by the listeners and shown by
				// ActivityRequestSetListener.
				requestSet.excuteAsync();
			}
		}
	}

	/**
	 * Shows one message with its own buttons, or several messages as a list that closes on any
	 * tap.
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
		dlg.getWindow().setAttributes(params);

		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);

		View content;
		// With exactly one message, its content and button labels fill the single-message layout;
		// two or more use the list layout.
		if (infos.size() == 1) {
			ActivityMessage info = (ActivityMessage) infos.get(0);

			content = activity.getLayoutInflater().inflate(R.layout.dialog_activity_message, null);
			TextView textview = (TextView) content.findViewById(R.id.content);
			textview.setText(info.content);
			
			TextView cancel = (TextView) content.findViewById(R.id.cancel);
			cancel.setOnClickListener(new MessageCancelListener(this, dlg));
			TextView confirm = (TextView) content.findViewById(R.id.confirm);
			// A null or empty left label falls back to a built-in default text.
			if (info.leftButtonText != null && !info.leftButtonText.equals("")) {
				cancel.setText(info.leftButtonText);
			} else {
				cancel.setText("稍后再说");
			}
			// Without right-button text, the confirm button is hidden, so cancel is the only way
			// to close through a button.
			if (info.rightButtonText != null && !info.rightButtonText.equals("")) {
				confirm.setVisibility(View.VISIBLE);
				confirm.setText(info.rightButtonText);
				confirm.setOnClickListener(new MessageConfirmListener(this, info, dlg));
			} else {
				confirm.setVisibility(View.GONE);
			}
		} else {
			content = activity.getLayoutInflater().inflate(R.layout.dialog_activity_messages, null);
			// A tap anywhere on the list layout closes the dialog.
			content.setOnClickListener(new MessageDialogClickListener(this, dlg));
			ListView lvMessages = (ListView) content.findViewById(R.id.lvMessages);
			lvMessages.setAdapter(new MessageListAdapter(this, infos));

			content.findViewById(R.id.cancel).setOnClickListener(new MessageDialogCloseListener(this, dlg));
		}

		dlg.setContentView(content);
		dlg.show();
		dialog = dlg;

		// Each message is stored with type "3" and without a title, unlike notifications.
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
	 * Shows only one kind per call: all queued messages, or else all queued notifications. The
	 * other kind waits for a later call. A copy is shown before the queue and its table are
	 * cleared. Nothing happens while a dialog is open.
	 */
	final void showPending() {
		if (dialogShowing == false) {
			if (messages.size() > 0) {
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
	 * Drops the activity so that batches finishing later show nothing, and clears the dialog state
	 * so the next attached activity can show again.
	 */
	public void detach() {
		synchronized (LOCK) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			activity = null;
			dialogShowing = false;
		}
	}

	/**
	 * Synchronizes on the class, not on LOCK.
	 */
	public static synchronized ActivityMessageController getInstance() {
		if (null == instance) {
			instance = new ActivityMessageController();
		}
		return instance;
	}

	/**
	 * Dismisses a dialog of this controller; when it is the current one, the next pending
	 * messages may show again.
	 */
	final void closeDialog(Dialog dlg) {
		// Only the current dialog resets the state, so closing an older dialog cannot unblock
		// showPending while a newer one is open.
		dlg.dismiss();
		synchronized (LOCK) {
			if (dialog == dlg) {
				dialog = null;
				dialogShowing = false;
			}
		}
	}

	/**
	 * Follows a button's jump url (see BannerSkipController) from the attached activity.
	 */
	final void runUrl(String url, String name) {
		// Does nothing once detached.
		if (activity != null) {
			BannerSkipController.babytingAction(new BannerSkipController.JumpAction(url, name), activity, "活动消息");
		}
	}

	/**
	 * Closes the given dialog on click.
	 */
	private static class DialogCloseListener implements OnClickListener {
		final ActivityMessageController controller;
		final Dialog dlg;

		DialogCloseListener(ActivityMessageController controller, Dialog dlg) {
			this.controller = controller;
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			controller.closeDialog(dlg);
		}
	}

	/**
	 * Adds no behavior; it and the next three listeners differ from DialogCloseListener only in
	 * name.
	 */
	private static class NotificationDismissListener extends DialogCloseListener {
		NotificationDismissListener(ActivityMessageController controller, Dialog dlg) {
			super(controller, dlg);
		}
	}

	private static class MessageCancelListener extends DialogCloseListener {
		MessageCancelListener(ActivityMessageController controller, Dialog dlg) {
			super(controller, dlg);
		}
	}

	private static class MessageDialogClickListener extends DialogCloseListener {
		MessageDialogClickListener(ActivityMessageController controller, Dialog dlg) {
			super(controller, dlg);
		}
	}

	private static class MessageDialogCloseListener extends DialogCloseListener {
		MessageDialogCloseListener(ActivityMessageController controller, Dialog dlg) {
			super(controller, dlg);
		}
	}

	/**
	 * The first-login dialog's confirm button: closes it and follows the notification's url.
	 */
	private static class FirstLoginConfirmListener extends DialogCloseListener {
		private final ActivityNotification notification;

		FirstLoginConfirmListener(ActivityMessageController controller, ActivityNotification notification, Dialog dlg) {
			super(controller, dlg);
			this.notification = notification;
		}

		@Override
		public void onClick(View v) {
			// Closes first, so the jump is made with no dialog left open.
			super.onClick(v);
			controller.runUrl(notification.buttonRunurl, notification.name);
		}
	}

	/**
	 * A single message's confirm button: closes the dialog and follows the right button's url.
	 */
	private static class MessageConfirmListener extends DialogCloseListener {
		private final ActivityMessage message;

		MessageConfirmListener(ActivityMessageController controller, ActivityMessage message, Dialog dlg) {
			super(controller, dlg);
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			controller.runUrl(message.rightButtonRunurl, message.rightButtonText);
		}
	}

	/**
	 * A tap on a notification of the list closes the dialog and follows its url.
	 */
	private static class NotificationItemClickListener implements AdapterView.OnItemClickListener {
		private final ActivityMessageController controller;

		NotificationItemClickListener(ActivityMessageController controller) {
			this.controller = controller;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ActivityNotification notification = (ActivityNotification) parent.getItemAtPosition(position);
			// Closes whatever dialog is current, then jumps to the tapped notification's url.
			if (controller.dialog != null) {
				controller.closeDialog(controller.dialog);
			}
			controller.runUrl(notification.buttonRunurl, notification.name);
		}
	}

	/**
	 * Rows of text in a framework list item layout; subclasses fill them from their items.
	 */
	private abstract static class TextListAdapter extends BaseAdapter {
		private final Activity activity;
		private final ArrayList items;
		private final int layoutId;

		TextListAdapter(Activity activity, ArrayList items, int layoutId) {
			this.activity = activity;
			this.items = items;
			this.layoutId = layoutId;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound rather than inflated again.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
			}
			bind(convertView, getItem(position));
			return convertView;
		}

		abstract void bind(View view, Object item);
	}

	/**
	 * Each notification's name over its content.
	 */
	private static class NotificationListAdapter extends TextListAdapter {
		NotificationListAdapter(ActivityMessageController controller, Activity activity, ArrayList infos) {
			super(activity, infos, android.R.layout.simple_list_item_2);
		}

		@Override
		void bind(View view, Object item) {
			ActivityNotification notification = (ActivityNotification) item;
			((TextView) view.findViewById(android.R.id.text1)).setText(notification.name);
			((TextView) view.findViewById(android.R.id.text2)).setText(notification.content);
		}
	}

	/**
	 * Each message's content.
	 */
	private static class MessageListAdapter extends TextListAdapter {
		MessageListAdapter(ActivityMessageController controller, ArrayList infos) {
			// Reads the controller's activity at construction, so it must be attached by then.
			super(controller.activity, infos, android.R.layout.simple_list_item_1);
		}

		@Override
		void bind(View view, Object item) {
			((TextView) view.findViewById(android.R.id.text1)).setText(((ActivityMessage) item).content);
		}
	}

	/**
	 * Queues the activity notifications that are not queued yet.
	 */
	private static class GetActivityListener extends ResponseListener {
		private final ActivityMessageController controller;

		GetActivityListener(ActivityMessageController controller) {
			this.controller = controller;
		}

		@Override
		public void onResponse(Object... response) {
			// Expects an ArrayList as the first value; a missing or null response adds nothing.
			ArrayList list = response != null && response.length > 0 ? (ArrayList) response[0] : null;
			if (list != null) {
				synchronized (LOCK) {
					for (Object notification : list) {
						// contains relies on ActivityNotification.equals, so a notification
						// returned again by a later batch is queued only if it is not judged
						// equal.
						if (!controller.notifications.contains(notification)) {
							controller.notifications.add(notification);
						}
					}
				}
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
		}
	}

	/**
	 * Queues the login message when it is for the user the batch was sent for.
	 */
	private static class PointLoginListener extends ResponseListener {
		private final ActivityMessageController controller;

		PointLoginListener(ActivityMessageController controller) {
			this.controller = controller;
		}

		@Override
		public void onResponse(Object... response) {
			ActivityMessage message = response != null && response.length > 0 ? (ActivityMessage) response[0] : null;
			if (message != null) {
				synchronized (LOCK) {
					// Compares with the userId captured when the batch was sent.
					if (message.userId == controller.userId) {
						controller.messages.add(message);
					}
				}
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
		}
	}

	/**
	 * After the batch: on the main thread, the hour restarts and the queued messages show on the
	 * attached activity. On an error the next requestActivities sends again.
	 */
	private static class ActivityRequestSetListener extends ResponseHandler {
		private final ActivityMessageController controller;

		ActivityRequestSetListener(ActivityMessageController controller) {
			this.controller = controller;
		}

		@Override
		public void onResponse(Object... response) {
			synchronized (LOCK) {
				// Starts the hour only on success, so an error leaves lastRequestTime unchanged.
				controller.lastRequestTime = System.currentTimeMillis();
				if (controller.activity != null) {
					controller.showPending();
				}
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
		}
	}
}
