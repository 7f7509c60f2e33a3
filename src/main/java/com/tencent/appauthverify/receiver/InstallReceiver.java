/*
 * Dispatches two broadcasts to registered callbacks: the package-added action calls onPackageAdded
 * on each callback in registration order, and the first-start action string calls onFirstStart on
 * each. The callback list is static, so every receiver instance shares it, and a callback only
 * hears broadcasts that arrive after addCallback has run for it.
 */
package com.tencent.appauthverify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class InstallReceiver extends BroadcastReceiver 
{
	public interface InstallCallback
	{
		/**
		 * 收到首次启动广播时回调
		 * */
		public void onFirstStart();
		/**
		 * 收到应用安装广播时回调
		 * @param context
		 * @param intent
		 * */
		public void onPackageAdded(Context context, Intent intent);
	}
	
	private static List<InstallCallback> mCallbackList = new ArrayList<InstallCallback>();

	public synchronized static void addCallback(InstallCallback callback){
		
		// There is no duplicate check, so a callback added twice is called twice for each
		// broadcast.
		mCallbackList.add(callback);
	}
	
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) 
	{
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) 
				|| intent.getAction().equals("com.tencent.assistant.ipc.firststart.action"))
		{
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
			{
				for (int i = 0; i < mCallbackList.size(); ++i) {
					mCallbackList.get(i).onPackageAdded(context, intent);
				}
			}
			// 首次启动广播
			if (intent.getAction().equals("com.tencent.assistant.ipc.firststart.action")){
				for (int i = 0; i < mCallbackList.size(); ++i) {
					mCallbackList.get(i).onFirstStart();
				}
				
			}
		}
	}
}
