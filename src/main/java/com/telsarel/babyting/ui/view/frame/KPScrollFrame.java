/*
 * A KPFrame page backed by a KPScrollView. The scroll view pads its top by the pager's header
 * height and reports each scroll here. While selected, the scroll is clamped to the header height
 * and passed on as the header scroll. When not selected, the frame is aligned on scroll start and
 * reset to the top on scroll stop.
 */
package com.telsarel.babyting.ui.view.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.babyting.ui.common.LoadingAlertLayout;

public class KPScrollFrame extends KPFrame implements KPScrollView.OnScrollListener {

	public KPScrollView getmScrollView() {
		return mScrollView;
	}

	public void setmScrollView(KPScrollView mScrollView) {
		this.mScrollView = mScrollView;
	}
	private KPScrollView mScrollView;
	private int mHeaderHeight;
	private int mLastScrollY;

	public KPScrollFrame(Context context) {
		super(context, false);
		mScrollView = new KPScrollView(context);
		mScrollView.setOnScrollListener(this);
		mScrollView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onScroll(int y) {

		if (isSelected()) {
			// Clamps to the range from 0 to the header height: with a header of 300, y 450 reports
			// 300 and y -20 reports 0.
			if (y >= mHeaderHeight) {
				onHeaderScroll(mHeaderHeight);
			} else if (y >= 0) {
				onHeaderScroll(y);
			} else {
				onHeaderScroll(0);
			}
		}

	}

	@Override
	protected final View onCreateView(ViewGroup container) {
		return mScrollView;
	}

	public void setContentView(View view) {
		mScrollView.setContentView(view);
	}

	public void setContentView(int layoutId) {
		// The layout is inflated without a parent and then wrapped by setContentView in
		// match-width, wrap-height params.
		View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
		mScrollView.setContentView(view);
		mLoadingAlertLayout = LoadingAlertLayout.getLoadingAlertLayout(view);
	}

	public View findViewById(int id) {
		// Searches only the content view, so a content view must already be set.
		return mScrollView.getContentView().findViewById(id);
	}

	@Override
	protected void onDeSelected() {
		super.onDeSelected();
		mLastScrollY = mScrollView.getScrollY();
	}

	@Override
	protected void onScrollStopped() {
		super.onScrollStopped();
		if (!isSelected()) {
			mScrollView.scrollTo(0, 0);
		}
	}

	@Override
	protected void onScrollStart() {
		super.onScrollStart();
		if (!isSelected()) {
			int scrollY;
			if (isHeaderShow()) {
				scrollY = getHeaderScrollY();
			} else {
				// With the header hidden, the view scrolls at least past the header: a saved 100
				// with a header of 300 scrolls to 300.
				scrollY = Math.max(mLastScrollY, mHeaderHeight);
			}
			mScrollView.scrollTo(0, scrollY);
		}
	}

	@Override
	protected void onHeaderHeightChanged(int headerHeight, int tabHeight) {
		super.onHeaderHeightChanged(headerHeight, tabHeight);
		mHeaderHeight = headerHeight;
		mScrollView.setEmptyHeaderHeight(headerHeight);
		mScrollView.setExtraHeight(tabHeight);
	}
}
