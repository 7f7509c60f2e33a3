/*
 * Bound service that lets a client close the reader: a client sends a Message whose what is
 * MSG_SUM through the Messenger returned by onBind, and the handler finishes the current
 * KBSActivity if one exists. Other codes are ignored.
 */
package com.telsarel.babyting.kbs;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;

import com.telsarel.babyting.utils.KPLog;

public class KBSMessageService extends Service {
	private static final int MSG_SUM = 0x110;
	private Messenger mMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msgfromClient) {
			Message.obtain(msgfromClient);
			switch (msgfromClient.what) {
			case MSG_SUM:
				KPLog.i("KBSMessageService", "收到主进程的消息");
				if(KBSActivity.getInstance() != null){
					KBSActivity.getInstance().finish();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msgfromClient);
		}
	});

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
}
