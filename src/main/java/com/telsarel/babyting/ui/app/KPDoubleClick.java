package com.telsarel.babyting.ui.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Double-click detection on a view that keeps its own click handling: two taps ending within the
 * double-tap timeout call the listener.
 */
public class KPDoubleClick {

	public interface OnDoubleClickListener {
		void onDoubleClick(View v);
	}

	/**
	 * A null listener removes the detection.
	 */
	public static void setOnDoubleClickListener(View view, OnDoubleClickListener listener) {
		if (view == null) {
			return;
		}
		view.setOnTouchListener(listener == null ? null : new DoubleClickTouchListener(listener));
	}

	/**
	 * Watches the taps without consuming them, so clicks still reach the view.
	 */
	private static class DoubleClickTouchListener implements View.OnTouchListener {
		private final OnDoubleClickListener mListener;
		private long mLastUpTime = 0;

		DoubleClickTouchListener(OnDoubleClickListener listener) {
			mListener = listener;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				long time = event.getEventTime();
				if (mLastUpTime > 0 && time - mLastUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
					mLastUpTime = 0;
					mListener.onDoubleClick(v);
				} else {
					mLastUpTime = time;
				}
			}
			return false;
		}
	}
}
