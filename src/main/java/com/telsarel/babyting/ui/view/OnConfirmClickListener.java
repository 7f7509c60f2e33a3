/*
 * Two-method callback interface, onClick and onCancel, with no arguments or result.
 */
package com.telsarel.babyting.ui.view;

public interface OnConfirmClickListener {
	public void onClick();

	public void onCancel();
}
