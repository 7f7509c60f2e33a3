/*
 * Navigation helpers: a prompt that sends the user to the system Bluetooth settings, the direct
 * jump to those settings, and opening the sale page in the in-app web view.
 */
package com.telsarel.babyting.hardware.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

/**
 * 
 * 跳转页面统一接口
 */
public class JumpUtils {
	public static void showGotoSettingDialog(final Activity act, final AskInfoDialogListenerImpl listener){
		
		AskInfoDialog ask = new AskInfoDialog(act);
		ask.setOkButtonText("去设置");
		// On OK, the settings page opens first and only then is the caller's listener told; cancel
		// only forwards to the listener.
		ask.setOKListener(new AskInfoDialog.AskInfoDialogListener() {
			@Override
			public void onOkClick(Object extend) {
				gotoSetting(act);
				if(listener != null){
					listener.onOkClick(extend);
				}
			}
		});
		ask.setCancelListener(new AskInfoDialog.AskInfoDialogCancelListener() {
			@Override
			public void onCancelClick(Object obj) {
				if(listener != null){
					listener.onCancelClick(obj);
				}
			}
		});
		ask.setInfo("您的手机连接需要去蓝牙设置页面连接小苗苗");
		// Not cancelable, so the user must pick one of the two buttons.
		ask.setCancelable(false);
		ask.show();
	}
	/**
	 * 跳转到蓝牙连接设置页面
	 */
	public static void gotoSetting(Activity act){
		Intent setingIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
		// NEW_TASK lets the settings screen start in its own task.
		setingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(setingIntent);
	}
	
	/**
	 * No-op implementation of both dialog callbacks, so a caller overrides only the one it needs.
	 */
	public static class AskInfoDialogListenerImpl implements AskInfoDialog.AskInfoDialogListener, AskInfoDialog.AskInfoDialogCancelListener {

		@Override
		public void onOkClick(Object obj) {
			
		}

		@Override
		public void onCancelClick(Object obj) {
			
		}

	}
	public static void gotoSale(Activity activity){
		if(HardwareConstants.SALE_URL != null){
			// The page address comes from the stored preference, with a built-in default when it
			// is unset; SALE_URL only decides whether the page opens.
			String target = SharedPreferencesUtil.getString("key_miaomiao_sale_url", "http://www.vendor.example/m_index.html");
			Intent windowIntent = new Intent(activity, WebviewActivity.class);
			windowIntent.putExtra("url", target);
			windowIntent.putExtra("title", "小苗苗智能玩具");
			activity.startActivity(windowIntent);
		}
		
	}
}
