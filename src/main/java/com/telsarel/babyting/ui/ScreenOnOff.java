/*
 * While the story player's AudioClient is playing, opens the lock-screen player page when the
 * screen turns on. On SDK M and older, it also disables the keyguard on screen-on and re-enables
 * it on screen-off. The keyguard manager and lock are kept in static fields, so the lock created
 * on screen-on is the one re-enabled on screen-off.
 */
package com.telsarel.babyting.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

/**
 * 播放中亮屏时显示锁屏播放页面
 */
public class ScreenOnOff extends BroadcastReceiver
{
	public static KeyguardManager.KeyguardLock keyguardLock;
	static KeyguardManager keyguardManager;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String act = intent.getAction();
		StoryPlayController iController = StoryPlayController.getInstance();
		
		AudioClient iClient = iController.getClient();
		boolean lock = SharedPreferencesUtil.getBoolean("key_screen_switch", true);
		// Acts only when a client exists and is playing, the channel is neither of two excluded
		// values, the "key_screen_switch" preference (default true) is on, and the action is
		// non-null.
		if(iClient != null && iClient.isPlaying() && AppSetting.getChannel() != 211022 && AppSetting.getChannel() != 211070 && lock && act != null)
		{
			if (act.equals(Intent.ACTION_SCREEN_ON))
			{
				// The KeyguardLock calls run only up to API level 23.
				if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.M)
				{
					if (keyguardManager == null)
						keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
					if (keyguardLock == null)
						keyguardLock = keyguardManager.newKeyguardLock("");
					keyguardLock.disableKeyguard();
				}
				Intent starts = new Intent(context, AudioStoryLockScreenActivity.class);
				// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
				// brings an existing lock-screen page to the top instead of stacking another one.
				starts.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(starts);
			}
			else if (act.equals(Intent.ACTION_SCREEN_OFF))
			{
				if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.M)
				{
					if (keyguardManager == null)
						keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
					if (keyguardLock == null)
					{
						keyguardLock = keyguardManager.newKeyguardLock("");
					}
					keyguardLock.reenableKeyguard();
				}
			}
			// Stops lower-priority receivers of an ordered broadcast from getting it; this is
			// reached only when the guard above passed.
			abortBroadcast();
		}
	}
}
