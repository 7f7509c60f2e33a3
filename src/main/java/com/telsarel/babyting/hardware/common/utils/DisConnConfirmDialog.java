/*
 * Confirmation dialog for dropping a Bluetooth connection. Cancel just closes it. Confirm first
 * tells the optional OnConfirmListener, then asks the shared BtConnectController to cancel, and
 * closes when that returns true. While shown, the dialog is registered as a controller callback;
 * only the cancel event closes it, and success, failure and progress are ignored.
 */
package com.telsarel.babyting.hardware.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;

/**
 * 
 *断开连接确认框
 */
public class DisConnConfirmDialog extends Dialog implements View.OnClickListener,BtConnectController.Callback {
	private OnConfirmListener mOnConfirmListener;
	private View mCancleBtn;
	
	public DisConnConfirmDialog(Context context) {
		super(context,R.style.dialog);
		setContentView(R.layout.hardware_bluetooth_disconn_confirm_dialog);
		setCancelable(false);
		
		mCancleBtn = findViewById(R.id.btnCancel);
		mCancleBtn.setOnClickListener(this);
		
		// Both buttons share onClick, which tells them apart by view id.
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}
	
	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		mOnConfirmListener = onConfirmListener;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		BtConnectController.getInstance().addCallback(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		BtConnectController.getInstance().removeCallback(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back behaves like the cancel button: it only closes the dialog and cancels nothing.
			mCancleBtn.performClick();
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnConfirm:
			if(mOnConfirmListener != null) {
				// The listener runs before the cancel request is posted to the controller.
				mOnConfirmListener.onConfirm();
			}
			
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					if(BtConnectController.getInstance().cancle()) {
						dismiss();
					}
				}
			});
			break;
		}
	}
	
	@Override
	public void onConnectStart() {

	}
	@Override
	public void onConnectSuccess() {
	}
	@Override
	public void onConnectProgress(int totalTime) {

	}
	@Override
	public void onConnectFailed(BluetoothState state) {
	}
	
	@Override
	public void onConnectCancle() {
		try {
			// Closes the dialog when the connection is cancelled from anywhere while the dialog is
			// showing; errors from dismiss are discarded.
			dismiss();
		} catch(Error e) {
		} catch (Exception e) {
		}
	}
	
	/**
	 * Callback for the confirm button; it is optional, and a null listener is skipped.
	 */
	public interface OnConfirmListener {
		void onConfirm();
	}
}
