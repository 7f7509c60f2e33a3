/*
 * Builds and drives a two-button confirm dialog attached to an Activity. Either the default
 * askinfo layout or a caller-supplied layout is used, with the window width clamped to fit the
 * screen. The chained setters fill in the text, button labels and listeners. Each button first
 * dismisses the dialog and then passes the shared mEx payload to its listener. If the Activity is
 * null or already finishing, no Dialog is created and every later call quietly does nothing.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class AskInfoDialog {
	/**
	 * 确定、取消回调
	 */
	public interface AskInfoDialogListener {
		public void onOkClick(Object obj);
	}

	public interface AskInfoDialogCancelListener {
		public void onCancelClick(Object obj);
	}

	private Dialog mDialog = null;
	private Activity mActivity = null;
	private AskInfoDialogListener mListener = null;
	private AskInfoDialogCancelListener mCancelListener = null;
	/**
	 * Payload handed unchanged to whichever listener a button click triggers; it stays null unless
	 * setEx is called before the click.
	 */
	private Object mEx = null;

	private TextView tvInfo;
	private TextView btnOk;
	private TextView btnCancel;

	/**
	 * Uses the default askinfo layout, and no OK listener is set until setOKListener is called.
	 */
	public AskInfoDialog(Activity pActivity) {
		init(pActivity);
	}

	public AskInfoDialog(Activity pActivity, AskInfoDialogListener pListener) {
		mListener = pListener;
		init(pActivity);
	}

	/**
	 * The supplied layout must contain views with the ids btnOk and btnCancel, because click
	 * listeners are attached to them without a null check; a missing info view is tolerated, since
	 * setInfo checks for it.
	 */
	public AskInfoDialog(Activity pActivity, AskInfoDialogListener pListener,
			View layout, int width) {
		mActivity = pActivity;
		mListener = pListener;
		// When the Activity is null or finishing, mDialog stays null, so the setters, show and
		// isShowing all become no-ops or return false.
		if (mDialog == null && mActivity != null && !mActivity.isFinishing()) {
			mDialog = new Dialog(mActivity, R.style.dialog);
			Window window = mDialog.getWindow();
			if (window != null)
				window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);

			mDialog.setContentView(layout);

			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				// A width of zero or less falls back to the dialog_width dimension, so callers
				// pass 0 to get the standard size.
				if (width > 0) {
					lp.width = width;
				} else {
					lp.width = mActivity.getResources()
							.getDimensionPixelSize(R.dimen.dialog_width);
				}
				// The width is capped at ScreenUtil.getWidthPixels() minus 60; for example, a
				// requested 1000 with a value of 720 becomes 660, while with 1080 it stays 1000.
				int maxWidth = ScreenUtil.getWidthPixels() - 60;
				lp.width = lp.width > maxWidth ? maxWidth : lp.width;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}

			tvInfo = (TextView) mDialog.findViewById(R.id.info);

			btnOk = (TextView) mDialog.findViewById(R.id.btnOk);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissal errors are swallowed so the listener below is still notified even
					// if the window is already gone.
					try {
						if (mDialog.getWindow() != null)
							mDialog.dismiss();

					} catch (Exception e) {
					}

					if (mListener != null)
						mListener.onOkClick(mEx);
				}
			});

			btnCancel = (TextView) mDialog.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (mDialog.getWindow() != null)
							mDialog.dismiss();

					} catch (Exception e) {
					}

					// The cancel listener can only come from setCancelListener; no constructor
					// takes one.
					if (mCancelListener != null)
						mCancelListener.onCancelClick(mEx);
				}
			});
		}
	}

	/**
	 * Shared setup for the first two constructors; it mirrors the custom-layout constructor but
	 * always uses the default layout and width.
	 */
	private void init(Activity pActivity) {
		mActivity = pActivity;

		if (mDialog == null && mActivity != null && !mActivity.isFinishing()) {
			mDialog = new Dialog(mActivity, R.style.dialog);

			Window window = mDialog.getWindow();
			if (window != null)
				window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);

			mDialog.setContentView(R.layout.dialog_askinfo);

			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = mActivity.getResources().getDimensionPixelSize(
						R.dimen.dialog_width);
				int maxWidth = ScreenUtil.getWidthPixels() - 60;
				lp.width = lp.width > maxWidth ? maxWidth : lp.width;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}

			tvInfo = (TextView) mDialog.findViewById(R.id.info);

			btnOk = (TextView) mDialog.findViewById(R.id.btnOk);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (mDialog != null && mDialog.getWindow() != null)
							mDialog.dismiss();

					} catch (Exception e) {
					}

					if (mListener != null)
						mListener.onOkClick(mEx);
				}
			});

			btnCancel = (TextView) mDialog.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (mDialog != null && mDialog.getWindow() != null)
							mDialog.dismiss();

					} catch (Exception e) {
					}

					if (mCancelListener != null)
						mCancelListener.onCancelClick(mEx);
				}
			});
		}
	}

	/**
	 * Like the other setters, this returns this for chaining; a null string, or a dialog that was
	 * never built, leaves the label unchanged.
	 */
	public AskInfoDialog setOkButtonText(String str) {
		if (str != null && btnOk != null)
			btnOk.setText(str);
		return this;
	}

	public AskInfoDialog setCancelButtonText(String str) {
		if (str != null && btnCancel != null)
			btnCancel.setText(str);
		return this;
	}

	/**
	 * Without the cancel button the dialog has only its OK button.
	 */
	public AskInfoDialog setShowCancelButton(boolean show) {
		if (btnCancel != null)
			btnCancel.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public AskInfoDialog setInfo(CharSequence pInfo) {
		if (pInfo != null && tvInfo != null)
			tvInfo.setText(pInfo);
		return this;
	}

	public AskInfoDialog setCanceledOnTouchOutside(boolean pCancel) {
		if (mDialog != null)
			mDialog.setCanceledOnTouchOutside(pCancel);
		return this;
	}

	public AskInfoDialog setCancelable(boolean pCancel) {
		if (mDialog != null)
			mDialog.setCancelable(pCancel);
		return this;
	}

	public AskInfoDialog setEx(Object pObj) {
		mEx = pObj;
		return this;
	}

	public AskInfoDialog setOKListener(AskInfoDialogListener pListener) {
		mListener = pListener;
		return this;
	}

	public AskInfoDialog setCancelListener(AskInfoDialogCancelListener ls) {
		mCancelListener = ls;
		return this;
	}

	public View findViewById(int pId) {
		return mDialog != null ? mDialog.findViewById(pId) : null;
	}

	public AskInfoDialog show() {
		// The finishing check plus the swallowed exception keep a show call made during teardown
		// of the Activity from crashing.
		try {
			if (mDialog != null && mActivity != null
					&& !mActivity.isFinishing())
				mDialog.show();
		} catch (Exception e) {

		}
		return this;
	}

	/**
	 * This reports false whenever the Activity is finishing, even if the Dialog object still says
	 * it is showing.
	 */
	public boolean isShowing() {

		return mDialog != null && mActivity != null
				&& !mActivity.isFinishing() ? mDialog.isShowing() : false;
	}

	/**
	 * Unlike show, this call is not wrapped in a try, so exceptions raised by Dialog.dismiss reach
	 * the caller.
	 */
	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}
}
