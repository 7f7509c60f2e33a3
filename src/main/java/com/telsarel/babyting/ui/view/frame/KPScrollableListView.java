/*
 * A list view that pads its content with a footer so rows plus footer fill the list's height, and
 * that shows any empty view inside that footer instead of the list's own empty-view handling. From
 * API 14 on, init installs one WrapperAdapter as the list's adapter, and later setAdapter calls
 * only swap the adapter inside it, so the list keeps one adapter object for its whole life.
 * onLayout sizes the footer from the item height set by XML or setItemHeight and from
 * setExtraHeight. scrollListBy reaches AbsListView's private trackMotionScroll by reflection.
 */
package com.telsarel.babyting.ui.view.frame;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.view.KPRefreshListView;

import java.lang.reflect.Method;

public class KPScrollableListView extends KPRefreshListView {
	/**
	 * Fallback for the viewTypeCount attribute; the wrapper reports this count to the list until
	 * an inner adapter is set.
	 */
	private static final int DEF_VIEW_TYPE_COUNT = 3;
	private int mItemHeight = 0;// 子item高度
	private int mExtraHeight;// 若有偏移量
	private FrameLayout mEmptyFooter;
	private LayoutParams mLayoutParams;

	private int mViewTypeCount = DEF_VIEW_TYPE_COUNT;
	private WrapperAdapter mAdapter;

	public KPScrollableListView(Context context) {
		super(context);
		init();
	}

	public KPScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
		// initFromAttributes must come before init, because init builds the wrapper from
		// mViewTypeCount.
		init();
	}

	public KPScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFromAttributes(context, attrs);
		init();
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KPScrollableListView);
		// Reads index 0 of the styleable array as a pixel size, with 0 meaning no fixed item
		// height, which turns footer sizing off in onLayout.
		mItemHeight = a.getDimensionPixelSize(0, 0);
		// Looked up by plain name with no namespace, not through the TypedArray; 3 is used when
		// the attribute is absent.
		mViewTypeCount = attrs.getAttributeIntValue(null, "viewTypeCount", DEF_VIEW_TYPE_COUNT);
		a.recycle();
	}

	private void init() {
		setFooterDividersEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);

		mEmptyFooter = new FrameLayout(getContext());
		mLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mEmptyFooter.setLayoutParams(mLayoutParams);
		// The footer is added here, so every later count in onLayout has at least this one footer
		// to subtract.
		addFooterView(mEmptyFooter);

		// The wrapper is handed to the list once. ListView reads getViewTypeCount when setAdapter
		// is called, so that count must be known up front.
		if (isWrapAdapter()) {
			mAdapter = new WrapperAdapter(mViewTypeCount);
			super.setAdapter(mAdapter);
		}
	}

	private boolean isWrapAdapter() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (isWrapAdapter()) {
			// mAdapter is never null on this branch, because init created it under the same API
			// check.
			mAdapter.setAdapter(adapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	public void setItemHeight(int height) {
		mItemHeight = height;
	}

	@Override
	public void scrollListBy(int y) {
		try {
			/**
			 * Desired method is private
			 */
			Method sTrackMotionScroll = AbsListView.class.getDeclaredMethod("trackMotionScroll", new Class[] {
					int.class, int.class });
			sTrackMotionScroll.setAccessible(true);
			// Both deltas are negated, so a positive y moves the content up as an upward finger
			// drag would; any reflection failure is only logged and nothing scrolls.
			sTrackMotionScroll.invoke(this, -y, -y);
		} catch (Exception e) {
			Log.e("KPScrollableListView", "invoke trackMotionScroll error:", e);
		}
	}

	public void setExtraHeight(int height) {
		mExtraHeight = height;
	}

	@Override
	public void setEmptyView(View emptyView) {
		// The empty view lives in the footer, so it shows below whatever rows exist rather than
		// replacing the list.
		mEmptyFooter.removeAllViews();
		mEmptyFooter.addView(emptyView);
	}

	public void setEmptyView(int emptyLayoutId) {
		mEmptyFooter.removeAllViews();
		LayoutInflater.from(getContext()).inflate(emptyLayoutId, mEmptyFooter, true);
	}

	@Override
	public View getEmptyView() {
		return mEmptyFooter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int newHeight = LayoutParams.WRAP_CONTENT;
		if (mItemHeight > 0) {
			// Headers and footers are taken off the adapter count, clamped at 0. Example: height
			// 1000, item 100, 3 rows, extra 50 gives a footer of 1000-300-50=650; with 12 rows the
			// result is negative, so the footer is 0.
			int dataCount = Math.max(getCount() - getHeaderViewsCount() - getFooterViewsCount(), 0);
			int listHeight = getHeight();
			newHeight = Math.max(listHeight - mItemHeight * dataCount - mExtraHeight, 0);
		}

		// Layout is requested only on a real change, so the footer's own layout pass does not
		// trigger another one.
		if (newHeight != mLayoutParams.height) {
			mLayoutParams.height = newHeight;
			mEmptyFooter.requestLayout();
		}
	}

	class WrapperAdapter implements ListAdapter {
		private DataSetObserver mObserver;
		private ListAdapter mAdapter;
		private final int mViewTypeCount;

		public WrapperAdapter(int viewTypeCount) {
			mViewTypeCount = viewTypeCount;
		}

		public void setAdapter(ListAdapter adapter) {
			if (mAdapter != adapter) {
				// An inner adapter may use fewer view types than the list was given but never
				// more, since the list's recycler was sized from the configured count.
				if (adapter.getViewTypeCount() > mViewTypeCount) {
					throw new RuntimeException(
							"getViewTypeCount() didn't match attr viewTypeCount!");
				}

				mAdapter = adapter;
				// The stored observer is the list's. Registering it on the new adapter and calling
				// onChanged makes the list reload rows from the swapped adapter.
				if (mObserver != null) {
					adapter.registerDataSetObserver(mObserver);
					mObserver.onChanged();
				}
			}
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(observer);
			}
			// Kept so a later setAdapter can move the list's observer onto the next inner adapter.
			mObserver = observer;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(observer);
			}
			mObserver = null;
		}

		@Override
		public int getCount() {
			return (mAdapter != null) ? mAdapter.getCount() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mAdapter != null) ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (mAdapter != null) ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return (mAdapter != null) ? mAdapter.hasStableIds() : false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return (mAdapter != null) ? mAdapter.getView(position, convertView, parent) : null;
		}

		@Override
		public int getItemViewType(int position) {
			return (mAdapter != null) ? mAdapter.getItemViewType(position) : -1;
		}

		@Override
		public int getViewTypeCount() {
			// Before any inner adapter is set, this returns the configured count, which is what
			// the list sees when init calls setAdapter.
			return (mAdapter != null) ? mAdapter.getViewTypeCount() : mViewTypeCount;
		}

		@Override
		public boolean isEmpty() {
			return (mAdapter == null) || mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return (mAdapter != null) ? mAdapter.areAllItemsEnabled() : true;
		}

		@Override
		public boolean isEnabled(int position) {
			return (mAdapter != null) ? mAdapter.isEnabled(position) : true;
		}
	}
}
