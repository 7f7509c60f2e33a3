package com.telsarel.babyting.ui.controller;

import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Shows the app's pop-up dialogs (gifts, red packets, VIP beans, payment) and remembers the one
 * last shown, so that a caller can find it on screen and reuse it instead of stacking another.
 * Call on the main thread, as for Dialog itself.
 */
public class DialogController {

	/**
	 * Weak, so a dialog left behind does not keep its activity alive.
	 */
	private static WeakReference<Dialog> sCurrentDialog;

	/**
	 * The dialog last shown through showDialog while it is still showing; null once it has been
	 * dismissed.
	 */
	public static synchronized Dialog getCurrentDialog() {
		Dialog dialog = sCurrentDialog != null ? sCurrentDialog.get() : null;
		if (dialog != null && !dialog.isShowing()) {
			sCurrentDialog = null;
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Shows the dialog and makes it the current one. A null dialog is ignored.
	 */
	public static synchronized void showDialog(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		dialog.show();
		sCurrentDialog = new WeakReference<Dialog>(dialog);
	}
}
