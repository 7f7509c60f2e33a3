package com.telsarel.babyting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its owner, the lock screen activity or a dialog, when the system closes its dialogs
 * (ACTION_CLOSE_SYSTEM_DIALOGS, e.g. the home or recent-apps key).
 */
public class CloseSystemDialogsReceiver extends BroadcastReceiver
{
	private final Activity activity;
	private final Dialog dialog;

	public CloseSystemDialogsReceiver(Activity activity)
	{
		this.activity = activity;
		this.dialog = null;
	}

	public CloseSystemDialogsReceiver(Dialog dialog)
	{
		this.activity = null;
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (dialog != null) {
			dialog.dismiss();
		} else {
			activity.finish();
		}
	}
}
