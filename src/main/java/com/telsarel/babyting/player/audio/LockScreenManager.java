package com.telsarel.babyting.player.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telsarel.babyting.ui.LockScreenActivity;

public class LockScreenManager {

	private Context context;

	private BroadcastReceiver screenReceiver = null;

	Intent lockIntent = null;
	
	public LockScreenManager(Context context) {
		this.context = context;
		// NEW_TASK is needed because the context may not be an activity. SINGLE_TOP reuses an
		// instance that is already on top.
		lockIntent = new Intent(context,LockScreenActivity.class);
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	}

	public void register(){
		// Unregistering first means repeated register calls never leave two receivers attached.
		unregister();
		screenReceiver = new ScreenStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(screenReceiver, filter);
	}

	public void unregister(){
		if(screenReceiver != null){
			context.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

	/**
	 * Opens the lock screen player when the screen goes off, so it is up over the keyguard when
	 * the screen comes on again, and brings it to the front at screen on.
	 */
	private static class ScreenStateReceiver extends BroadcastReceiver {
		private final LockScreenManager manager;

		ScreenStateReceiver(LockScreenManager manager) {
			this.manager = manager;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
				manager.context.startActivity(manager.lockIntent);
			}
		}
	}
}
