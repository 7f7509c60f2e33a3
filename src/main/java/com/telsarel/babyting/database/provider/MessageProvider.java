package com.telsarel.babyting.database.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.ui.controller.NewPointController;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the messages from the server, push and activities, kept in the MessageFromServer table.
 * The message center shows them in three tabs by Type: comments ("1"), baby show praise ("2") and
 * system messages (every other type, such as "3" activity messages, "99" notifications, "-1"
 * updates and "-2" official messages). Storing messages raises the unread counts of
 * NewPointController and then tells the registered observers on the main thread.
 */
public class MessageProvider {

	/**
	 * Told on the main thread after new messages are stored.
	 */
	public interface MessageObserver {
		public void onReceiveMessage();
	}

	private static final String COMMENT = "Type = '1'";

	private static final String BABY_SHOW = "Type = '2'";

	private static final String SYSTEM = "Type NOT IN ('1', '2')";

	private static final String UNREAD = "IsReaded = 0";

	private static final String ORDER = "CTime desc, _id desc";

	private static final List<MessageObserver> sObservers = new ArrayList<MessageObserver>();

	private static Handler sMainHandler;

	/**
	 * Registering the same observer twice keeps one entry.
	 */
	public static void registerMessageObserver(MessageObserver aObserver) {
		synchronized (sObservers) {
			if (aObserver != null && !sObservers.contains(aObserver)) {
				sObservers.add(aObserver);
			}
		}
	}

	public static void unregisterMessageObserver(MessageObserver aObserver) {
		synchronized (sObservers) {
			sObservers.remove(aObserver);
		}
	}

	public static void insert(Context aContext, MessageFromServer aMessage) {
		ArrayList<MessageFromServer> iList = new ArrayList<MessageFromServer>();
		iList.add(aMessage);
		insert(aContext, iList);
	}

	/**
	 * Stores the messages in one transaction. A message whose _id is already stored is skipped, so
	 * a message pushed twice keeps its read state. Null entries are skipped.
	 */
	public static void insert(Context aContext, List<MessageFromServer> aMessages) {
		if (aMessages == null || aMessages.isEmpty()) {
			return;
		}
		EntityManager iManager = EntityManager.getInstance();
		iManager.getWriter().beginTransaction();
		try {
			for (MessageFromServer iMessage : aMessages) {
				if (iMessage != null) {
					iManager.insert(iMessage);
				}
			}
			iManager.getWriter().setTransactionSuccessful();
		} finally {
			iManager.getWriter().endTransaction();
		}
		NewPointController.MY_MESSAGE_COMMENT.setNewCount(getUnReadCommentMessageCount(aContext));
		NewPointController.MY_MESSAGE_SHOW.setNewCount(getUnReadBabyShowMessageCount(aContext));
		NewPointController.MY_MESSAGE_SYSTEM.setNewCount(getUnReadSystemMessageCount(aContext));
		notifyObservers();
	}

	private static void notifyObservers() {
		synchronized (MessageProvider.class) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<MessageObserver> iObservers;
				synchronized (sObservers) {
					iObservers = new ArrayList<MessageObserver>(sObservers);
				}
				for (MessageObserver iObserver : iObservers) {
					iObserver.onReceiveMessage();
				}
			}
		});
	}

	public static Cursor findCommentMessage(Context aContext) {
		return find(COMMENT);
	}

	public static Cursor findBabyShowMessage(Context aContext) {
		return find(BABY_SHOW);
	}

	public static Cursor findSystemMessage(Context aContext) {
		return find(SYSTEM);
	}

	/**
	 * Newest first, with every column, _id included as CursorAdapter needs it. The table is
	 * created first, so an empty store gives an empty cursor. The caller closes the cursor.
	 */
	private static Cursor find(String aSelection) {
		EntityManager.getInstance().buildTable(MessageFromServer.class);
		return EntityManager.getInstance().queryForCursor(MessageFromServer.class, null, aSelection,
				null, null, null, ORDER);
	}

	public static int getUnReadMessageCount(Context aContext) {
		return countUnread(null);
	}

	public static int getUnReadCommentMessageCount(Context aContext) {
		return countUnread(COMMENT);
	}

	public static int getUnReadBabyShowMessageCount(Context aContext) {
		return countUnread(BABY_SHOW);
	}

	public static int getUnReadSystemMessageCount(Context aContext) {
		return countUnread(SYSTEM);
	}

	private static int countUnread(String aSelection) {
		String iSelection = aSelection == null ? UNREAD : UNREAD + " and " + aSelection;
		return EntityManager.getInstance().queryCount(MessageFromServer.class, "_id", iSelection,
				null, null, null);
	}

	public static void setCommentMessageReaded(Context aContext) {
		setReaded(COMMENT);
	}

	public static void setBabyShowMessageReaded(Context aContext) {
		setReaded(BABY_SHOW);
	}

	public static void setSystemMessageReaded(Context aContext) {
		setReaded(SYSTEM);
	}

	private static void setReaded(String aSelection) {
		EntityManager.getInstance().update(MessageFromServer.class, UNREAD + " and " + aSelection,
				null, "IsReaded", "1");
	}

	public static void deleteCommentMessage(Context aContext) {
		EntityManager.getInstance().remove(MessageFromServer.class, COMMENT, null);
	}

	public static void deleteBabyShowMessage(Context aContext) {
		EntityManager.getInstance().remove(MessageFromServer.class, BABY_SHOW, null);
	}

	public static void deleteSystemMessage(Context aContext) {
		EntityManager.getInstance().remove(MessageFromServer.class, SYSTEM, null);
	}
}
