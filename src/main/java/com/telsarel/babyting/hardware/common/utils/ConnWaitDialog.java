/*
 * Modal wait dialog shown while a Bluetooth connection is in progress. While it is visible, it
 * registers both its BluetoothConnectLayout and itself with the shared BtConnectController. The
 * layout then receives the connection events, and the dialog closes itself on success, failure or
 * cancel. The back key and the cancel button both ask the controller to cancel, and the dialog
 * closes only when that request returns true or the cancel callback arrives.
 */
package com.telsarel.babyting.hardware.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.hardware.ui.view.BluetoothConnectLayout;

/**
 * 
 *正在连接dialog
 */
public class ConnWaitDialog extends Dialog implements View.OnClickListener,BtConnectController.Callback {
	private BluetoothConnectLayout btConnLayout;
	private View mCancleBtn;
	private Activity mActivity;
	public ConnWaitDialog(Activity activity) {
		super(activity,R.style.dialog);
		mActivity = activity;
		setContentView(R.layout.hardware_bluetooth_conning_dialog);
		// Not cancelable by outside touch or back; back is routed through onKeyDown to the cancel
		// button instead.
		setCancelable(false);
		
		btConnLayout = (BluetoothConnectLayout) findViewById(R.id.bt_conn_layout);
		btConnLayout.setClickable(false);
		
		mCancleBtn = findViewById(R.id.btnCancel);
		mCancleBtn.setOnClickListener(this);
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Callbacks are registered only between onStart and onStop, so a hidden dialog receives no
		// connection events.
		BtConnectController.getInstance().addCallback(btConnLayout);
		BtConnectController.getInstance().addCallback(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		BtConnectController.getInstance().removeCallback(btConnLayout);
		BtConnectController.getInstance().removeCallback(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			mCancleBtn.performClick();
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
	
	@Override
	public void onClick(View v) {
		
		// Cancel runs on a later turn of this thread's looper; if cancle returns false, the dialog
		// stays up.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				if(BtConnectController.getInstance().cancle()) {
					dismiss();
				}
			}
		});
	}
	
	@Override
	public void onConnectStart() {

	}
	@Override
	public void onConnectSuccess() {
		try {
			// Any Error or Exception thrown by dismiss is discarded, so this callback never passes
			// a failure back to the controller.
			dismiss();
		} catch(Error e) {
		} catch (Exception e) {
		}
	}
	@Override
	public void onConnectProgress(int totalTime) {

	}
	@Override
	public void onConnectFailed(BluetoothState state) {
		try {
			dismiss();
		} catch(Error e) {
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onConnectCancle() {
		try {
			dismiss();
		} catch(Error e) {
		} catch (Exception e) {
		}
	}
}
