/*
 * Callback run on cancellation; ImageTask calls its own from cancel.
 */
package com.telsarel.babyting.net.imageload;

public interface OnCancelListener {
	void onCancel();
}
