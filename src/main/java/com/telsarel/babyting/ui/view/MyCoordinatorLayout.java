package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.andview.refreshview.XRefreshView;

/**
 * CoordinatorLayout inside an XRefreshView: the refresh view may take a pull-down only while the
 * app bar is fully expanded; otherwise the gesture is left to this layout, which scrolls the bar
 * and its list back first.
 */
public class MyCoordinatorLayout extends CoordinatorLayout {
	/** The value of AppBarLayoutObserved.getAppBarLayoutStatus() for a fully expanded bar. */
	private static final int STATUS_EXPANDED = 1;

	private XRefreshView mXRefreshView;
	private AppBarLayoutObserved mAppBarLayoutObserved;

	public MyCoordinatorLayout(Context context) {
		super(context);
	}

	public MyCoordinatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setxRefreshView(XRefreshView xRefreshView) {
		mXRefreshView = xRefreshView;
	}

	public void setAppBarLayoutObserved(AppBarLayoutObserved observed) {
		mAppBarLayoutObserved = observed;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The refresh view clears this on each new touch, so it is set again at every start.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mXRefreshView != null
				&& mAppBarLayoutObserved != null
				&& mAppBarLayoutObserved.getAppBarLayoutStatus() != STATUS_EXPANDED) {
			mXRefreshView.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
