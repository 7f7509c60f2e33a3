/*
 * Singleton that reports the unread message count and opens the message center for one of two
 * message types. It also fetches new server messages. fetchMessages keeps at most one request,
 * cancelling the previous one, and sends the stamp stored under "push_stamp". Its
 * MessageRequestListener stores the returned stamp for the next fetch and inserts the messages
 * through MessageProvider. It raises lastMessageTime to the newest creation time, then forwards
 * the reply or error to the caller through a ResponseDispatcher.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.Intent;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.net.http.base.util.ResponseDispatcher;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.weiyun.RequestMessageFromServer;
import com.telsarel.babyting.report.BeaconReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.MessageCenterActivity;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;

public class MessageCenterController {
    private static MessageCenterController instance;
	private HashMap observers;
    
    public static final String MESSAGE_RECEIVE_ACTION = "com.telsarel.babyting.messagecenter_change";
	public static final int MESSAGE_BABYSHOW = 1;
	public static final int MESSAGE_SYSTEM = 2;

	private MessageCenterController()
	{
		observers = new HashMap();
	}
	
	/**
	 * Lazily created; synchronized on the class so concurrent first calls share one instance.
	 */
	public static synchronized MessageCenterController getInstance()
	{
		if(instance == null)
		{
			instance = new MessageCenterController();
		}
		
		return instance;
	}
	
	public int getUnreadCount()
	{
		return MessageProvider.getUnReadMessageCount(BabyTingApplication.ThisContext);
	}
	
	public void openMessageCenter(Activity context,int messageType)
	{
		// A null activity or a type other than MESSAGE_BABYSHOW or MESSAGE_SYSTEM returns without
		// opening anything or reporting.
		if(context == null || (messageType != MESSAGE_BABYSHOW && messageType != MESSAGE_SYSTEM))
		{
			return;
		}
		
		Intent messageCenterIntent = new Intent(context,MessageCenterActivity.class);
		messageCenterIntent.putExtra("MESSAGE_TYPE", messageType);
		context.startActivity(messageCenterIntent);
		
		UmengReport.onEvent("44063");
		BeaconReport.onEvent("44063");
	}
	
	private RequestMessageFromServer messageRequest;
	
	public void fetchMessages(final ResponseListener callback)
	{
		if(messageRequest != null)
		{
			messageRequest.cancelRequest();
		}
		
		// 0 on the first fetch, when no stamp has been stored yet.
		long latestUrlStamp = SharedPreferencesUtil.getLong("push_stamp",0);
		messageRequest = new RequestMessageFromServer(latestUrlStamp);
		
		messageRequest.setOnResponseListener(new MessageRequestListener(this, callback));
		
		// A null callback takes the execute(1) variant instead of execute().
		if(callback != null)
		{
			messageRequest.execute();
		}else
		{
			messageRequest.execute(1);
		}
	}
	
	/**
	 * Creation time, in seconds, of the newest message fetched; 0 until one arrives.
	 */
	long lastMessageTime = 0;

	public long getLastMessageTime() {
		return lastMessageTime;
	}


	/**
	 * Keeps the server's stamp for the next fetch and stores the fetched messages, then hands the
	 * reply (stamp, pushes, messages) or the error to the caller's callback.
	 */
	private static class MessageRequestListener extends ResponseListener {
		private final MessageCenterController controller;
		private final ResponseDispatcher callback;

		MessageRequestListener(MessageCenterController controller, ResponseListener callback) {
			this.controller = controller;
			this.callback = new ResponseDispatcher(callback);
		}

		@Override
		public void onResponse(Object... response) {
			// The reply is read by position: [0] is the stamp as a Long, [2] the message list; [1]
			// is not used here.
			long stamp = (Long) response[0];
			// A stamp of 0 or less keeps the stored one, so the next fetch resends the previous
			// stamp.
			if (stamp > 0) {
				SharedPreferencesUtil.putLong("push_stamp", stamp);
			}
			List<MessageFromServer> messages = (List<MessageFromServer>) response[2];
			MessageProvider.insert(BabyTingApplication.ThisContext, messages);
			// Only ever grows, e.g. 100 with messages at 90 and 120 becomes 120.
			for (MessageFromServer message : messages) {
				controller.lastMessageTime = Math.max(controller.lastMessageTime, message.CTime);
			}
			callback.onResponse(response);
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			callback.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}

public interface MessageObserver
{
	
}
}
