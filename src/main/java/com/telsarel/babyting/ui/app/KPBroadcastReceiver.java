package com.telsarel.babyting.ui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells a visible activity that a storage device was removed or that connectivity changed.
 */
public class KPBroadcastReceiver extends BroadcastReceiver {

	public interface OnBroadcastReceiverListener {
		void onReceiveStroageRemoved();

		void onReceiveConnectivityChange();
	}

	private final OnBroadcastReceiverListener mListener;

	public KPBroadcastReceiver(OnBroadcastReceiverListener listener) {
		mListener = listener;
	}

	/**
	 * Media broadcasts carry a file: URI and connectivity ones none; the empty scheme lets this one
	 * filter match both.
	 */
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addDataScheme("file");
		filter.addDataScheme("");
		return filter;
	}

	/**
	 * The sticky connectivity state delivered on registering is not a change and is skipped.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener == null || intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
			mListener.onReceiveStroageRemoved();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !isInitialStickyBroadcast()) {
			mListener.onReceiveConnectivityChange();
		}
	}
}
