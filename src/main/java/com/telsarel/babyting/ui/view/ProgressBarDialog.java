package com.telsarel.babyting.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress dialog of the uploads, downloads and imports, with a horizontal bar by default and an
 * optional cancel button.
 */
public class ProgressBarDialog extends ProgressDialog {

	public ProgressBarDialog(Context context, int theme) {
		super(context, theme);
		setProgressStyle(STYLE_HORIZONTAL);
	}

	/**
	 * Call before show(). The button cancels the dialog, so its OnCancelListener runs even when
	 * setCancelable(false) keeps the back key from doing so.
	 */
	public void setCancelBtnVisible(boolean visible) {
		if (visible) {
			setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel();
				}
			});
		} else {
			setButton(DialogInterface.BUTTON_NEGATIVE, null, (DialogInterface.OnClickListener) null);
		}
	}
}
