/*
 * Hosts KPFrame pages in a ViewPager. Above them sits an optional stack of header views, and two
 * tab bars are kept in step: one inside the header stack and one floating on top. Frames report
 * their scroll through onHeaderScroll, which shifts the header stack and shows the floating tab
 * once the header tab has scrolled up to it. The inner PagerAdapter attaches frame views as the
 * ViewPager asks, but calls onCreate only for the current page or shouldPreload frames. onMeasure
 * passes the header and tab heights to every frame so each can reserve that space at its top.
 */
package com.telsarel.babyting.ui.view.frame;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telsarel.babyting.ui.view.BTTabLayout;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;

/**
 * 用ViewPager管理多个KPFrame的容器。
 * 
 * 1. 将多个KPFrame放到ViewPager中
 * 2. 支持设置Header，Header随当前选中的Frame一起滚动
 * 3. Header中的Tab滚出后显示悬浮的Tab
 * 4. 只在需要时创建和销毁子KPFrame
 */

public class KPFramePager extends FrameLayout implements ViewPager.OnPageChangeListener, KPFrame.OnHeaderScroollListener {

	private static final String TAG = "marvin.test";

	private ViewPager mViewPager;
	private BTTabLayout mHeaderTabLayout;
	private BTTabLayout mFloatTabLayout;
	private LayoutParams mViewPagerParams;

	/**
	 * Position the header tab takes among the header views; the default 1 puts it after the first
	 * header. setTabIndexInHeaders rejects negative values.
	 */
	private int mTabIndexInHeaders = 1;
	/**
	 * Top padding of the floating tab, also subtracted from the header tab's top when deciding
	 * whether it has scrolled under the floating tab.
	 */
	private int mHeaderStartOffset = 0;

	/**
	 * Created by the first addHeader; null means there are no headers, which onMeasure,
	 * onHeaderScroll and isHeaderShow check.
	 */
	private LinearLayout mHeadersContainer;
	private ArrayList<KPFrame> mItems = new ArrayList<KPFrame>();

	private Listener mListener;

	public KPFramePager(Context context) {
		super(context);
		init();
	}

	public KPFramePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both tab bars send taps here, so a tap selects the frame and then reselects both bars
	 * through setCurrentFrame.
	 */
	private BTTabLayout.OnTabSelectedChangeListener mOnTabSelectedChangeListener = new BTTabLayout.OnTabSelectedChangeListener() {

		@Override
		public void onTabSelectedChanged(int targetPos) {
			setCurrentFrame(targetPos);
		}
	};

	/**
	 * The ViewPager is added first and the floating tab after it, so the floating tab draws on
	 * top. With no headers the floating tab is the only tab bar, so it starts visible, and
	 * onMeasure moves the pager below it. The header tab is built here but only attached by
	 * initHeaderIfNeed.
	 */
	private void init() {
		mViewPager = new ViewPager(getContext());
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mViewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPagerParams.gravity = Gravity.BOTTOM;
		addView(mViewPager, mViewPagerParams);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(mPagerAdapter);

		mHeaderTabLayout = new BTTabLayout(getContext());
		mFloatTabLayout = new BTTabLayout(getContext());
		addView(mFloatTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFloatTabLayout.setOnTabSelectedChangeListener(mOnTabSelectedChangeListener);
		mFloatTabLayout.setPadding(0, mHeaderStartOffset, 0, 0);
		mFloatTabLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Index 1 places the header stack above the ViewPager but under the floating tab. The header
	 * tab becomes the stack's first child, and the floating tab is hidden until onHeaderScroll
	 * finds the header tab scrolled out.
	 */
	private void initHeaderIfNeed() {
		if (mHeadersContainer == null) {
			mViewPagerParams.topMargin = 0;
			mHeadersContainer = new LinearLayout(getContext());
			mHeadersContainer.setOrientation(LinearLayout.VERTICAL);
			addView(mHeadersContainer, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mHeadersContainer.addView(mHeaderTabLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mHeaderTabLayout.setOnTabSelectedChangeListener(mOnTabSelectedChangeListener);
			mFloatTabLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setSelectedLineColor(int color) {
		mFloatTabLayout.setSelectedLineColor(color);
		mHeaderTabLayout.setSelectedLineColor(color);
	}

	public void setSelectedTabTextColor(int color) {

		mFloatTabLayout.setSelectedTabTextColor(color);
		mHeaderTabLayout.setSelectedTabTextColor(color);
	}

	/**
	 * 添加Header,header可以是任意的View
	 * 
	 * @param view
	 */
	public void addHeader(View view) {
		if (view != null) {
			initHeaderIfNeed();

			// count is the number of header views, not counting the tab. The view is appended when
			// count is at least mTabIndexInHeaders; otherwise it goes before the last child, the
			// tab. With the default 1: [tab] becomes [v1, tab]; then count 1 meets 1, so v2 is
			// appended, giving [v1, tab, v2].
			int count = mHeadersContainer.getChildCount() - 1;
			int addPos = 0;
			if (mTabIndexInHeaders > -1) {
				if (count - 1 >= mTabIndexInHeaders - 1) {
					addPos = mHeadersContainer.getChildCount();
				} else {
					addPos = count;
				}

			}
			mHeadersContainer.addView(view, addPos);
		}
	}

	/**
	 * 设置Tab添加到Header中对应的索引
	 * 
	 * @param index
	 */
	public void setTabIndexInHeaders(int index) {
		if (index < 0) {
			return;
		}
		if (mHeadersContainer != null) {
			int totalCount = mHeadersContainer.getChildCount();
			int headerCount = totalCount - 1;
			int tabIndex = mHeadersContainer.indexOfChild(mHeaderTabLayout);
			// An index past the last header view sends the tab to the end; otherwise it is
			// reinserted at index. The value is stored even with no headers yet, so later
			// addHeader calls follow it.
			if (index > headerCount - 1) {
				if (tabIndex != (totalCount - 1)) {
					mHeadersContainer.removeViewAt(tabIndex);
					mHeadersContainer.addView(mHeaderTabLayout);
				}
			} else {
				if (tabIndex != index) {
					mHeadersContainer.removeViewAt(tabIndex);
					mHeadersContainer.addView(mHeaderTabLayout, index);
				}
			}
		}
		mTabIndexInHeaders = index;
	}

	/**
	 * 设置当前选中的Frame
	 * 
	 * @param index
	 */
	public void setCurrentFrame(int index) {
		// Out-of-range indexes are ignored. onPageScrollStart runs before the page changes so
		// unselected frames align with the header first. setCurrentItem then leads to
		// onPageSelected.
		if (index < 0 || index >= mItems.size()) {
			return;
		}
		onPageScrollStart();
		mViewPager.setCurrentItem(index);
		setTabSelected(index);
	}

	private void setTabSelected(int index) {
		mHeaderTabLayout.setTabSelected(index);
		mFloatTabLayout.setTabSelected(index);
	}

	public void setListener(Listener l) {
		mListener = l;
	}

	/**
	 * 设置是否有新内容的point是否可见
	 * 
	 * @param visiable
	 * @param index
	 */
	public void setNewPointVisiable(boolean visiable, int index) {
		if (index >= 0 && index < mItems.size()) {
			mHeaderTabLayout.setNewPointVisiable(visiable, index);
			mFloatTabLayout.setNewPointVisiable(visiable, index);
		}
	}

	/**
	 * 添加Header的起始位置,默认为0，可以用来根据需求将Header下移，避免挡住TitleBar
	 * 
	 * @param offset
	 */
	public void setHeaderStartOffset(int offset) {
		// Changes the floating tab's padding too, so the tabHeight reported by onMeasure includes
		// the offset.
		mHeaderStartOffset = offset;
		mFloatTabLayout.setPadding(0, offset, 0, 0);
	}

	/**
	 * 
	 * 添加Frame，默认只有选中的时候才会调用onCreate，不在ViewPager的缓冲区；
	 * 
	 * @param pager
	 * @param name
	 */
	public void addFrame(KPFrame pager, String name) {
		addFrame(pager, name, false);
	}

	/**
	 * 添加Frame，可以指定是否马上调用create,如果没有调用create，如果超过View Pager的缓冲区，将会被销毁
	 * 
	 * @param pager
	 * @param name
	 * @param createRightNow
	 */
	public void addFrame(KPFrame pager, String name, boolean createRightNow) {
		if (pager != null) {
			// The adapter attaches and matches pages by this stored content view.
			pager.mContentView = pager.onCreateView(mViewPager);

			pager.init(this, this);
			// A frame created here is marked persistent, so destroyItem never calls its onDestory;
			// only destory does.
			if (createRightNow) {
				createFrameIfNeed(pager);
				pager.persistent = true;
			}

			pager.index = mItems.size();
			pager.tabName = name;
			mItems.add(pager);
			updateTabConfig();
			mPagerAdapter.notifyDataSetChanged();

			// if this items is added as the first item, we call createIfNeed
			if (mItems.size() == 1) {
				createFrameIfNeed(pager);
				// The first page becomes current without a page change, so onPageSelected is
				// called directly to select frame 0, set the tabs and notify the listener.
				onPageSelected(0);
			}

		}
	}

	public void changeTabName(int index, String name) {
		// There is no bounds check, so an index outside mItems throws from get.
		KPFrame frame = mItems.get(index);
		frame.tabName = name;
		updateTabConfigNoReChoice();
	}

	/**
	 * 返回选中的Frame
	 * 
	 * @return
	 */
	public KPFrame getCurrentFrame() {
		int selItem = mViewPager.getCurrentItem();
		return selItem < mItems.size() && selItem >= 0 ? mItems.get(selItem) : null;
	}

	public <T extends KPFrame> T getFrame(int index) {
		// The cast is unchecked, so a caller expecting the wrong subclass gets a
		// ClassCastException where it assigns the result.
		return index >= 0 && index < mItems.size() ? (T) mItems.get(index) : null;
	}

	public int getFrameCount() {
		return mItems != null ? mItems.size() : 0;
	}

	private void updateTabConfig() {
		mHeaderTabLayout.setTabCount(mItems.size());
		mFloatTabLayout.setTabCount(mItems.size());

		String[] tabNames = new String[mItems.size()];
		for (int i = 0, count = tabNames.length; i < count; i++) {
			tabNames[i] = mItems.get(i).tabName;
		}

		mHeaderTabLayout.setTabTexts(tabNames);
		mFloatTabLayout.setTabTexts(tabNames);

	}

	private void updateTabConfigNoReChoice() {
		mHeaderTabLayout.setTabCount(mItems.size());
		mFloatTabLayout.setTabCount(mItems.size());

		String[] tabNames = new String[mItems.size()];
		for (int i = 0, count = tabNames.length; i < count; i++) {
			tabNames[i] = mItems.get(i).tabName;
		}

		mHeaderTabLayout.setTabTextsNoReChoice(tabNames);
		mFloatTabLayout.setTabTextsNoReChoice(tabNames);
	}

	/**
	 * 销毁所有的Frame，已创建的Frame的onDestory会被调用一次
	 */
	public void destory() {
		// Only frames that were created get onDestory, persistent ones included; the adapter then
		// reports zero pages.
		for (KPFrame pager : mItems) {
			destoryFrameIfNeed(pager);
		}
		mItems.clear();
		mPagerAdapter.notifyDataSetChanged();
	}

	private void createFrameIfNeed(KPFrame frame) {
		// isCreated keeps onCreate from running twice, whichever of addFrame, the adapter or
		// scroll idle asks first.
		if (!frame.isCreated) {
			frame.onCreate();
			frame.isCreated = true;
		}
	}

	private void destoryFrameIfNeed(KPFrame frame) {
		if (frame.isCreated) {
			frame.onDestory();
			frame.isCreated = false;
		}
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((KPFrame) object).mContentView;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			log("#instantiateItem:" + position);
			KPFrame pager = mItems.get(position);
			// Attaching a page creates it only if it is current or shouldPreload. Other frames are
			// created when scrolling settles on them in onPageScrollStateChanged.
			if (pager.shouldPreload || mViewPager.getCurrentItem() == position) {
				createFrameIfNeed(pager);
			}
			container.addView(pager.mContentView);
			return pager;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			log("*destroyItem:" + position);
			KPFrame pager = (KPFrame) object;
			// The view is always detached, but persistent frames stay created.
			if (!pager.persistent) {
				destoryFrameIfNeed(pager);
			}
			container.removeView(pager.mContentView);
		}
	};

	private void onPageScrollStart() {
		for (KPFrame pager : mItems) {
			pager.onScrollStart();
		}
	}

	private void onPageScrollStopped() {
		for (KPFrame pager : mItems) {
			pager.onScrollStopped();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		KPLog.i("onPageScrollStateChanged, state:" + state + " index:" + mViewPager.getCurrentItem());

		// Only DRAGGING and IDLE are handled. At IDLE the current frame is created if the adapter
		// skipped it, then every frame is told the scroll stopped.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			onPageScrollStart();
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			KPFrame pager = getCurrentFrame();
			if (pager != null) {
				createFrameIfNeed(pager);
			}
			onPageScrollStopped();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		log("onPageSelected:" + position);
		for (int i = 0, count = mItems.size(); i < count; i++) {
			KPFrame pager = mItems.get(i);
			pager.setSelected(i == position);
		}
		mHeaderTabLayout.setTabSelected(position, true);
		// The floating tab gets true as its second argument only while it is visible.
		mFloatTabLayout.setTabSelected(position, mFloatTabLayout.getVisibility() == View.VISIBLE ? true : false);
		if (mListener != null) {
			KPFrame frame = getCurrentFrame();
			if (frame != null) {
				mListener.onFrameChanged(position, frame);
			}
		}
	}

	@Override
	public void onHeaderScroll(int scrollY) {
		// Does nothing without headers. Example with offset 0 and the header tab's top at 300:
		// scrollY 300 shows the floating tab, and 299 hides it. onTabModeChanged fires only when
		// visibility flips, while onHeaderScroll is forwarded on every call.
		if (mHeadersContainer != null) {
			mHeadersContainer.scrollTo(0, scrollY);

			boolean showTabInTitle = mFloatTabLayout.getVisibility() == View.VISIBLE ? true : false;

			log("top:" + mHeaderTabLayout.getTop());
			// A zero height means the header tab has not been laid out yet, so the floating tab is
			// not shown from its top alone.
			if (mHeaderTabLayout.getHeight() > 0 && mHeaderTabLayout.getTop() - mHeaderStartOffset <= scrollY) {
				if (!showTabInTitle) {
					mFloatTabLayout.setVisibility(View.VISIBLE);
					if (mListener != null) {
						mListener.onTabModeChanged(true);
					}
				}
			} else if (showTabInTitle) {
				mFloatTabLayout.setVisibility(View.INVISIBLE);
				if (mListener != null) {
					mListener.onTabModeChanged(false);
				}
			}
			if (mListener != null) {
				mListener.onHeaderScroll(scrollY);
			}
		}
	}

	boolean isHeaderShow() {
		// True while the header stack has scrolled less than its own height, so part of it is
		// still on screen.
		return mHeadersContainer != null && mHeadersContainer.getScrollY() < mHeadersContainer.getHeight();
	}

	int getHeaderScrollY() {
		return mHeadersContainer == null ? 0 : mHeadersContainer.getScrollY();
	}

	private int mLatstWidthMeasureSpec;
	private int mLastheightMeasureSpec;

	/**
	 * Stores the specs and returns true only when either one differs. Header heights therefore
	 * reach frames only on a new spec, not on every pass. Both fields start at 0.
	 */
	private boolean checkMeaseureSpecChanged(int widthMeasureSpec, int heightMeasureSpec) {
		if (mLatstWidthMeasureSpec != widthMeasureSpec || mLastheightMeasureSpec != heightMeasureSpec) {
			mLatstWidthMeasureSpec = widthMeasureSpec;
			mLastheightMeasureSpec = heightMeasureSpec;
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (checkMeaseureSpecChanged(widthMeasureSpec, heightMeasureSpec)) {
			// These children are measured before super.onMeasure so the top margin, set on the
			// shared mViewPagerParams, applies in this same pass. With headers the pager fills the
			// area and frames reserve the space themselves.
			measureChild(mFloatTabLayout, widthMeasureSpec, heightMeasureSpec);
			int tabHeight = mFloatTabLayout.getMeasuredHeight();
			int headerHeight = 0;
			if (mHeadersContainer != null) {
				measureChild(mHeadersContainer, widthMeasureSpec, heightMeasureSpec);

				headerHeight = mHeadersContainer.getMeasuredHeight();
				mViewPagerParams.topMargin = 0;
			} else {
				mViewPagerParams.topMargin = tabHeight;
			}
			for (KPFrame pager : mItems) {
				pager.onHeaderHeightChanged(headerHeight, tabHeight);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static interface Listener {
		void onTabModeChanged(boolean hasTabInTitle);

		void onHeaderScroll(int scrollY);

		void onFrameChanged(int index, KPFrame frame);

	}

	/**
	 * @param msg
	 */
	private static void log(String msg) {
	}

}
