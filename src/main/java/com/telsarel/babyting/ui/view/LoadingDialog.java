/*
 * Shows a transparent, title-less loading dialog with an animated image, and restarts that
 * animation 100 ms after each show through a private Handler. The constructor builds the dialog
 * once and hooks its dismiss callback. That callback stops the animation, drops any pending
 * restart and then forwards to the listener given to setOnDismissListener. The setters return this
 * so calls can be chained before show().
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.telsarel.babyting.R;

public class LoadingDialog {
	private final int MESSAGE_LOADING_SHOW = 1;

	private Dialog mDialog = null;

	private Animatable mLoadingAnimation = null;
	private OnDismissListener mDismissListener = null;

	public LoadingDialog(Context context) {
		// Fields are initialised before the constructor body runs, so mDialog is still null here
		// and the dialog is always built.
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.request_loading_layout);
			mDialog.findViewById(R.id.request_loading_layout).setVisibility(
					View.VISIBLE);
			ImageView iLoadingPoint = (ImageView) mDialog
					.findViewById(R.id.request_loading_anim);
			// The layout's image drawable must implement Animatable, or this cast throws.
			mLoadingAnimation = ((Animatable) iLoadingPoint.getDrawable());
			mDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					mLoadingAnimation.stop();
					// Removing the pending message keeps a delayed restart from starting the
					// animation after the dialog is gone.
					mHandler.removeMessages(MESSAGE_LOADING_SHOW);
					if (mDismissListener != null) {
						mDismissListener.onDismiss(dialogInterface);
					}
				}
			});
		}
	}

	public LoadingDialog setOnDismissListener(OnDismissListener iListener) {
		this.mDismissListener = iListener;
		return this;
	}

	/**
	 * The flag covers both cancelling with the back key and touching outside the window.
	 */
	public LoadingDialog setCancelable(boolean iCancelable) {
		if (mDialog != null) {
			mDialog.setCancelable(iCancelable);
			mDialog.setCanceledOnTouchOutside(iCancelable);
		}
		return this;
	}

	public LoadingDialog show() {
		// Any exception from Dialog.show() is swallowed, and the instance is still returned.
		try {
			if (mDialog != null) {
				mDialog.show();
				// Clearing first means repeated show() calls leave one pending restart, 100 ms
				// after the latest call.
				mHandler.removeMessages(MESSAGE_LOADING_SHOW);
				mHandler.sendEmptyMessageDelayed(MESSAGE_LOADING_SHOW, 100);
			}
		} catch (Exception e) {
		}
		return this;
	}

	public void dismiss() {
		try {
			// The dialog is dismissed only when it has a window, and errors are ignored, so
			// dismiss() may be called at any point.
			if (mDialog != null && mDialog.getWindow() != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Built with the looper of the thread that constructs this object; stop() before start()
	 * restarts the animation even if it is already running.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_LOADING_SHOW) {
				mLoadingAnimation.stop();
				mLoadingAnimation.start();
			}
		};
	};
}
