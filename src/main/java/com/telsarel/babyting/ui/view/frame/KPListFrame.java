/*
 * A KPFrame page backed by a KPScrollableListView. The list's first item is a blank header view
 * whose height follows the pager's header height, so the list's own scroll can drive the pager's
 * header. While selected, onScroll reports how far that blank header has moved. When the frame is
 * not selected, onScrollStart aligns it with the header or restores the saved position, and
 * onScrollStopped puts it back at the top.
 */
package com.telsarel.babyting.ui.view.frame;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.common.LoadingAlertLayout;

public class KPListFrame extends KPFrame implements AbsListView.OnScrollListener {

	private KPScrollableListView mListView;
	private View mEmptyHeader;
	private boolean isEmptyHeaderVisiable = true; // первоначально true
	public int mLastFirstVisiablePosition = 0;
	private int mEmptyLayoutId = 0;

	private AbsListView.LayoutParams mEmptyHeaderParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

	public KPListFrame(Context context, int emptyLayoutId) {
		super(context, Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		mEmptyLayoutId = emptyLayoutId;
	}

	public KPListFrame(Context context) {
		this(context, R.layout.frame_loading_layout);
	}

	public KPScrollableListView getListView() {
		ensureList();
		return mListView;
	}

	@Override
	public View onCreateView(ViewGroup container) {
		KPScrollableListView list = new KPScrollableListView(getContext());
		list.setId(android.R.id.list);
		return list;
	}

	public void setItemHeight(int resId) {
		ensureList();
		int height = (int) getContext().getResources().getDimension(resId);
		mListView.setItemHeight(height);
	}

	/**
	 * The list is found by android.R.id.list in the view from onCreateView, so this throws if
	 * called before addFrame has set mContentView. The blank header is added only once, here,
	 * before any data.
	 */
	private void ensureList() {
		if (mListView == null) {
			if (mContentView == null) {
				throw new RuntimeException("ContentView = null");
			}
			View view = mContentView.findViewById(android.R.id.list);
			if (view instanceof KPScrollableListView) {
				mListView = (KPScrollableListView) view;
			} else {
				throw new RuntimeException("list is not KPScrollableListView");
			}
			
			mEmptyHeader = new View(getContext());
			mEmptyHeader.setLayoutParams(mEmptyHeaderParams);
			mListView.addHeaderView(mEmptyHeader);
			mListView.setEmptyView(mEmptyLayoutId);
			mLoadingAlertLayout = LoadingAlertLayout
					.getLoadingAlertLayout(mListView.getEmptyView());
			mListView.setOnScrollListener(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ensureList();
		if (isSelected()) {
			// While the blank header is on screen, its negative top gives the scroll distance: top
			// -120 reports 120. Once it is gone, the full height is reported once, and the flag
			// stops repeats until it returns.
			if (mEmptyHeader.getBottom() > 0 && mEmptyHeader.getParent() != null) {  // Header ещё на экране видно.
				isEmptyHeaderVisiable = true;
				onHeaderScroll(-mEmptyHeader.getTop()); // mEmptyHeader.getTop()< 0
			} else if (isEmptyHeaderVisiable) { // Header не на экране и не виден пользователю.
				isEmptyHeaderVisiable = false;
				onHeaderScroll(mEmptyHeader.getHeight());
				
			}
		}
	}
	

	@Override
	protected void onDeSelected() {
		super.onDeSelected();
		ensureList();
		mLastFirstVisiablePosition = mListView.getFirstVisiblePosition();
	}


	@Override
	protected void onScrollStopped() {
		ensureList();
		if (!isSelected()) {
			mListView.setSelection(0);
		}
	}

	@Override
	protected void onScrollStart() {
		ensureList();
		if (!isSelected()) {
			// If the pager's header is still partly shown, the list matches its scroll; otherwise
			// the saved position is restored.
			if (isHeaderShow()) {
				scrollHeaderTo(getHeaderScrollY());
			} else {
				restorePosition();
			}
		}
	}

	// 让列表的空Header与外层Header的滚动位置保持一致
	private void scrollHeaderTo(int scrollY) {
		ensureList();
		// Example: blank header top 0 and pager scroll 80 scroll the list by 80, leaving the top
		// at -80, the same offset as the header.
		int postionOffset = scrollY + mEmptyHeader.getTop();
		mListView.scrollListBy(postionOffset);
	}

	private void restorePosition() {
		ensureList();
		int selection = mLastFirstVisiablePosition;
		// A saved position of 0 would show the blank header while the pager's header is hidden. So
		// if the list has items past its headers, the first real item is selected instead.
		if (mLastFirstVisiablePosition == 0
				&& mListView.getCount() > mListView.getHeaderViewsCount()) {
			selection = mListView.getHeaderViewsCount();
		}
		mListView.setSelection(selection);
	}

	@Override
	protected void onHeaderHeightChanged(int headerHeight, int tabHeight) {
		super.onHeaderHeightChanged(headerHeight, tabHeight);
		// The shared params are updated before ensureList, so a blank header created by that call
		// already gets the new height.
		mEmptyHeaderParams.height = headerHeight;

		ensureList();

		if (mEmptyHeader != null) {
			mEmptyHeader.setLayoutParams(mEmptyHeaderParams);
		}
		
		mListView.setExtraHeight(tabHeight);

	}

}
