package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Row of text tabs for a ViewPager, one per page with the page's title, and a line under the
 * selected one that follows the pager. Few tabs share the width; many scroll. A page that is an
 * IViewPagerFragment is loaded each time its tab is selected: onTabFragmentResume, then
 * doInBackground on a worker thread and onPostExecute with its result on the main thread.
 */
public class KPViewPagerTab extends HorizontalScrollView {
	private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_SELECTED = Color.rgb(0x67, 0xaf, 0xee);

	private final LinearLayout mTabsContainer;
	private final Paint mLinePaint = new Paint();
	private final int mLineHeight;
	private int mTabPaddingLeftRight;
	private final SparseBooleanArray mNewPoints = new SparseBooleanArray();

	private ViewPager mViewPager;
	private int mCurrentTab = -1;
	private int mScrollPosition = 0;
	private float mScrollOffset = 0;
	private boolean mRefreshPosted = false;
	private OnTabSelectedListener mOnTabSelectedListener;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;

	public KPViewPagerTab(Context context) {
		this(context, null);
	}

	public KPViewPagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		float density = context.getResources().getDisplayMetrics().density;
		mLineHeight = (int) (2 * density + 0.5f);
		mTabPaddingLeftRight = (int) (12 * density + 0.5f);
		mLinePaint.setColor(COLOR_SELECTED);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds one tab per page of the pager's adapter and follows the pager from now on.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(mPageListener);
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			KPTextView tab = new KPTextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(mTabPaddingLeftRight, 0, mTabPaddingLeftRight, 0);
			tab.setNewPointDrawableVisiable(mNewPoints.get(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1));
		}
		mCurrentTab = -1;
		onTabChanged(viewPager.getCurrentItem(), false);
	}

	public void setCurrentTab(int position, boolean smoothScroll) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(position, smoothScroll);
		}
		onTabChanged(position, true);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mOnTabSelectedListener = listener;
	}

	/**
	 * Also told of every page change of the pager set by setViewPager.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * Shows or hides the red dot of one tab; it is kept for tabs not built yet, and a position
	 * beyond the pages is never shown.
	 */
	public void setNewPointVisiable(boolean visiable, int position) {
		mNewPoints.put(position, visiable);
		KPTextView tab = (KPTextView) mTabsContainer.getChildAt(position);
		if (tab != null) {
			tab.setNewPointDrawableVisiable(visiable);
		}
	}

	/**
	 * Sets the left and right padding of every tab, in the given TypedValue unit.
	 */
	public void setTabPaddingLeftRight(int unit, float size) {
		mTabPaddingLeftRight = (int) TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setPadding(mTabPaddingLeftRight, 0, mTabPaddingLeftRight, 0);
		}
	}

	/**
	 * Loads the selected page again, once the pager has laid its pages out.
	 */
	public void refreshCurrentPager() {
		if (mRefreshPosted) {
			return;
		}
		mRefreshPosted = true;
		post(new Runnable() {
			@Override
			public void run() {
				mRefreshPosted = false;
				loadPage(mCurrentTab);
			}
		});
	}

	private void loadPage(int position) {
		if (mViewPager == null || !(mViewPager.getAdapter() instanceof KPFragmentPagerAdapter)) {
			return;
		}
		final Fragment fragment = ((KPFragmentPagerAdapter) mViewPager.getAdapter()).getFragment(position);
		if (!(fragment instanceof IViewPagerFragment)) {
			return;
		}
		final IViewPagerFragment page = (IViewPagerFragment) fragment;
		page.onTabFragmentResume();
		new AsyncTask<Void, Void, Object[]>() {
			@Override
			protected Object[] doInBackground(Void... params) {
				return page.doInBackground();
			}

			@Override
			protected void onPostExecute(Object[] result) {
				// A page closed meanwhile has no views left to fill.
				if (fragment.isAdded()) {
					page.onPostExecute(result);
				}
			}
		}.execute();
	}

	/** Selects the tab; the listener hears of it unless the pager's first page is shown. */
	private void onTabChanged(int position, boolean notify) {
		if (position == mCurrentTab) {
			return;
		}
		mCurrentTab = position;
		mScrollPosition = position;
		mScrollOffset = 0;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			KPTextView tab = (KPTextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (notify && mOnTabSelectedListener != null) {
			mOnTabSelectedListener.onTabSelected(position);
		}
		refreshCurrentPager();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = mTabsContainer.getChildAt(mScrollPosition);
		if (tab == null) {
			return;
		}
		// Between two pages the line slides from one tab to the next by the scroll offset.
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = mTabsContainer.getChildAt(mScrollPosition + 1);
		if (next != null && mScrollOffset > 0) {
			left += (next.getLeft() - left) * mScrollOffset;
			right += (next.getRight() - right) * mScrollOffset;
		}
		canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mLinePaint);
	}

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mScrollPosition = position;
			mScrollOffset = positionOffset;
			invalidate();
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			onTabChanged(position, true);
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * A page that is loaded each time its tab is selected.
	 */
	public interface IViewPagerFragment {
		/** The tab of this page was selected. */
		void onTabFragmentResume();

		/** Reads the page's data; runs on a worker thread. */
		Object[] doInBackground();

		/** Shows what doInBackground returned; runs on the main thread. */
		void onPostExecute(Object[] result);
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int curTabPos);
	}
}
