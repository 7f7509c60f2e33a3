/*
 * Wraps an Android Dialog showing a progress bar with a 0–100 range and a cancel button, built
 * once in init by either constructor. A click on cancel dismisses the dialog, then passes the
 * object stored by setEx to the cancel listener. The setters return the instance so calls can be
 * chained. show, isShowing and dismiss do nothing while the activity is finishing or when no
 * dialog was built.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class PrgDialog {
	/**
	 * Stays null when the activity was null or finishing at construction, which is why every
	 * public method checks it.
	 */
	private Dialog mDialog = null;
	private Activity mActivity = null;
	private AskInfoDialogCancelListener mCancelListener = null;
	private Object mEx = null;
	private ProgressBar mProgressBar;
	private TextView btnCancel;
	public PrgDialog(Activity activity) {
		super();
		init(activity);
	}

	public PrgDialog(Activity activity, AskInfoDialogCancelListener ls) {
		super();
		// The click listener reads this field at click time, so setCancelListener can still
		// replace it later.
		mCancelListener = ls;
		init(activity);
	}

	private void init(Activity activity) {
		mActivity = activity;
		if (mDialog == null) {
			if (mActivity != null && !mActivity.isFinishing()) {
				mDialog = new Dialog(mActivity,R.style.dialog);
				Window window = mDialog.getWindow();
				if (window != null) {
					window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
				}

				// The layout must be set before the findViewById calls below, which look up its
				// views.
				mDialog.setContentView(R.layout.dialog_progress);

				if (window != null) {
					WindowManager.LayoutParams lp = window.getAttributes();
					int width = mActivity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
					// Clamps the width to the screen width minus 60 px; e.g. on a 1080 px screen
					// the limit is 1020, so 1100 becomes 1020 while 900 stays 900.
					int maxWidth = ScreenUtil.getWidthPixels() -60;
					if (width > maxWidth) {
						width = maxWidth;
					}
					lp.width = width;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					window.setAttributes(lp);
				}
				mProgressBar = (ProgressBar) mDialog.findViewById(R.id.progress);
				mProgressBar.setMax(100);
				mProgressBar.setProgress(0);
				btnCancel = (TextView) mDialog.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Dismiss errors are swallowed so the listener below still runs.
							if (mDialog != null && mDialog.getWindow() != null) {
								mDialog.dismiss();
							}
						} catch (Exception e) {
						}
						if (mCancelListener != null) {
							mCancelListener.onCancelClick(mEx);
						}
					}
				});
				// The back key does not close it; the cancel button, dismiss() or a later
				// setCancelable(true) are the ways out.
				mDialog.setCancelable(false);
			}
		}
	}
	
	public PrgDialog setCancelButtonText(String cancelBtnText){
		if(cancelBtnText != null && btnCancel != null){
			btnCancel.setText(cancelBtnText);
		}
		return this;
	}
	
	public PrgDialog setCanceledOnTouchOutside(boolean cancel){
		if(mDialog != null){
			mDialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}

	public PrgDialog setCancelable(boolean cancel){
		if(mDialog != null){
			mDialog.setCancelable(cancel);
		}
		return this;
	}
	public PrgDialog setEx(Object ex) {
		mEx = ex;
		return this;
	}

	public PrgDialog setCancelListener(AskInfoDialogCancelListener ls) {
		mCancelListener = ls;
		return this;
	}

	/**
	 * Returns null when no dialog was built, so callers must check the result.
	 */
	public View findViewById(int id) {
		if (mDialog != null) {
			return mDialog.findViewById(id);
		}
		return null;
	}

	public PrgDialog show() {
		try {
			if (mDialog != null && mActivity != null && !mActivity.isFinishing()) {
				mDialog.show();
			}
		} catch (Exception e) {
		}
		return this;
	}
	
	public boolean isShowing(){
		if (mDialog != null && mActivity != null && !mActivity.isFinishing()) {
			return mDialog.isShowing();
		}
		return false;
	}

	public void dismiss() {
		try {
			if (mDialog != null && mActivity != null && !mActivity.isFinishing()) {
				if(mDialog.getWindow() != null)
					mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Measured against the max of 100 set in init; e.g. 45 fills 45% of the bar.
	 */
	public void setProgress(int prg){
		if(mProgressBar != null){
			mProgressBar.setProgress(prg);
		}
	}
	public interface AskInfoDialogCancelListener {

		void onCancelClick(Object ex);

	}
}
