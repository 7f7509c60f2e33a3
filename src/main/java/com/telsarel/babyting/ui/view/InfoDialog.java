/*
 * Wraps a platform Dialog with one message and one OK button, built completely in the constructor
 * so setters can be chained before show(). The window width is the dialog_width dimension capped
 * at the screen width minus 60 px. Tapping OK dismisses the dialog and then passes the stored
 * extra object to the listener, if one is set.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class InfoDialog {

	private Dialog mDialog = null;
	private TextView tvInfo;
	private TextView btnOk;
	private Context mContext = null;
	/**
	 * Opaque value handed back unchanged to onOkClick.
	 */
	private Object mEx = null;
	private InfoDialogListener  mListener = null;

	public interface InfoDialogListener {
		public void onOkClick(Object ex);
	}

	public InfoDialog(Context context) {
		mContext = context;
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.dialog);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = mDialog.getWindow();
            if (window != null) {
            	window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
            }
            mDialog.setContentView(R.layout.dialog_info);
            if (window != null) {
            	WindowManager.LayoutParams lp = window.getAttributes();
            	int width = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            	int maxWidth = ScreenUtil.getWidthPixels() - 60;
            	// E.g. a 600 px dimension on a 540 px wide screen gives 480 px.
            	width = width > maxWidth ? maxWidth : width;
            	lp.width = width;
            	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            	window.setAttributes(lp);
            }
            tvInfo = (TextView) mDialog.findViewById(R.id.info);
            btnOk = (TextView) mDialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismiss errors are swallowed so the listener call below still runs.
					try {
						if (mDialog.getWindow() != null) {
							mDialog.dismiss();
						}
					} catch(Exception e) {
					}
					if (mListener != null) {
						mListener.onOkClick(mEx);
					}
				}
            	
            });
		}
	}
	
	/**
	 * A null info leaves the previous text in place.
	 */
	public InfoDialog setInfo(String info) {
		if (info != null) {
			tvInfo.setText(info);
		}
		return this;
	}
	
	public InfoDialog setCanceledOnTouchOutside(boolean cancel) {
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}
	
	public InfoDialog setCancelable(boolean cancel) {
		if (mDialog != null) {
			mDialog.setCancelable(cancel);
		}
		return this;
	}
	
	public InfoDialog show() {
		// Exceptions from show() are swallowed and this is still returned for chaining.
		try {
			mDialog.show();
		} catch (Exception e) {
		}
		return this;
	}
	
	public InfoDialog setBtnText(String text) {
		if (btnOk != null && text != null) {
			btnOk.setText(text);
		}
		return this;
	}
	
	public boolean isShowing() {
		return mDialog.isShowing();
	}
	
	/**
	 * Dismisses only while the dialog has a window, and ignores any exception.
	 */
	public void dismiss() {
		try {
			if (mDialog.getWindow() != null) {
				mDialog.dismiss();
			}
		} catch(Exception e) {
			
		}
	}
	
	public InfoDialog setEx(Object ex) {
		mEx = ex;
		return this;
	}
	
	public InfoDialog setOKListener(InfoDialogListener listener) {
		mListener = listener;
		return this;
	}
	
	public InfoDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
		if (mDialog != null) {
			mDialog.setOnCancelListener(listener);
		}
		return this;
	}
}
