/*
 * Scales views against a 480x800 portrait reference size. The display metrics are read once in the
 * constructor and normalised to portrait, and the width ratio and density are kept for subclasses
 * to size views with. Helper methods apply size, padding and margins, and each one ignores a null
 * view.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class AbsUIAdapter {
	/**
	 * mRatioX is the screen's shorter side divided by this width.
	 */
	protected final int STANDARD_SCREEN_WIDTH = 480;
	protected final int STANDARD_SCREEN_HEIGHT = 800;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected float mRatioX;
	protected float mDensity;

	protected Activity mNeedAdaptActivity;
	/** The view whose children are adapted, when the adapter is built for one. */
	protected View rootView;

	public AbsUIAdapter(Activity activity) {
		mNeedAdaptActivity = activity;
		// Metrics are read only here, so a later rotation or display change does not update them.
		initScreenData();
	}

	public AbsUIAdapter(Activity activity, View rootView) {
		this(activity);
		this.rootView = rootView;
	}

	private void initScreenData() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mNeedAdaptActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;

		// 统一按竖屏的宽高计算
		if (mScreenWidth > mScreenHeight) {
			int tempWidth = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = tempWidth;
		}
		mRatioX = (float) mScreenWidth / STANDARD_SCREEN_WIDTH;
		mDensity = displayMetrics.density;
	}

	protected void setSize(View view, int width, int height) {
		if (view == null) {
			return;
		}
		// The view must already have layout params, for example from being inflated into a parent,
		// because they are changed directly here.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	protected void setViewPadding(View view, int left, int top, int right, int bottom) {
		if (view != null) {
			view.setPadding(left, top, right, bottom);
		}
	}

	protected void setMargins(View view, int left, int top, int right, int bottom) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Margins are set only for Relative, Linear or Frame layout params; any other kind is
		// passed back unchanged.
		if (layoutParams instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) layoutParams).setMargins(left, top, right, bottom);
		} else if (layoutParams instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) layoutParams).setMargins(left, top, right, bottom);
		} else if (layoutParams instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) layoutParams).setMargins(left, top, right, bottom);
		}
		// Setting the params again is what makes the view lay itself out with the new values.
		view.setLayoutParams(layoutParams);
	}
}
