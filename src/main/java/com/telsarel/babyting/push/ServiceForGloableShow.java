/*
 * Started service that responds to the CMD_SHOWSIGNED command, given an integer list "values" and
 * a long "days", by showing a SignInDialog as a system alert window. It refuses binding, and the
 * system does not restart it after killing it.
 */
package com.telsarel.babyting.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.telsarel.babyting.ui.view.SignInDialog;

import java.util.ArrayList;

public class ServiceForGloableShow extends Service {

	public static final int CMD_SHOWSIGNED = 0x0d60;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing CMD extra reads as -1, which matches no case, so such intents are ignored.
			int cmd = intent.getIntExtra("CMD", -1);
			switch (cmd) {
			case CMD_SHOWSIGNED:
				ArrayList<Integer> signedValues = intent.getIntegerArrayListExtra("values");
				long days = intent.getLongExtra("days", -1);
				if (signedValues != null) {
					SignInDialog aboutDialog = new SignInDialog(this, signedValues, days);
					// The dialog's context is this service, not an activity, so it needs the
					// system alert window type to get a window to show in.
					aboutDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					aboutDialog.show();
				}
				break;
			}
		}
		// If the process is killed, the service is not recreated until a new start intent arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
