/*
 * Combines a paging view with a dot indicator laid over its bottom centre, and turns the pages on
 * a timer. setBaseAdapter gives the adapter to the pager, sizes the dots from its count and
 * registers a data observer. That observer brings the pager's visibility, the dots and the timer
 * back in step whenever the data changes. A page selection maps the pager position onto a dot
 * index. The scroll-state listener pauses the timer while the user drags and restarts it when the
 * pager goes idle. The timer is a delayed message on the shared main-thread handler, and
 * realseBanner cancels it and clears the dots.
 */
package com.telsarel.babyting.ui.view.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.view.KPPagerView;
import com.telsarel.babyting.ui.view.KPRefreshListView;

public class KPBannerView extends RelativeLayout implements KPRefreshListView.PullInterceptListener {
	public KPPagerView mPagerView;
	private KPBannerPointView mBannerPointView;
	/**
	 * Message code used both to post the auto-scroll step and to cancel it on the shared handler.
	 */
	private final int SCROLL_MESSAGE = 99999;
	private final int AUTO_SCROLL_TIME_INTERVAL = 5000;
	private boolean mIsDragging = false;

	

	public KPBannerView(final Context context) {
		super(context);
		initBannerView(context); 
	}

	public KPBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBannerView(context);
	}

	public KPBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBannerView(context);
	}
	
	private void initBannerView(Context context) {
		mPagerView = new KPPagerView(context);
		LayoutParams pagerViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mPagerView, pagerViewLayoutParams);
		mPagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int adapterPosition = 0;
				if (mPagerView.getBaseAdapter().getCount()>0) {
					// The modulo turns a pager position into a dot index: position 7 with 3 items
					// selects dot 1. An empty adapter falls back to dot 0.
					adapterPosition = position % mPagerView.getBaseAdapter().getCount();
				}
				mBannerPointView.setCurrentSelectPoint(adapterPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					mIsDragging = false;
					startAutoScroll();
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					mIsDragging = true;
					stopAutoScroll();
					break;
				default:
					// Settling counts as not dragging but leaves the timer alone, since the timer
					// restarts once the state reaches idle.
					mIsDragging = false;
					break;
				}
			}
		});

		mBannerPointView = new KPBannerPointView(context);
		LayoutParams pagerViewPointLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the dots sit at the bottom centre of the banner.
        pagerViewPointLayoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        pagerViewPointLayoutParams.addRule(CENTER_HORIZONTAL, -1);
        pagerViewPointLayoutParams.bottomMargin = 5;
        mBannerPointView.setPointImage(R.drawable.page_indicator, R.drawable.page_indicator_focused_black);
        addView(mBannerPointView, pagerViewPointLayoutParams);
	}
	
	public boolean isDragging() {
		return mIsDragging;
	}

	public void setBaseAdapter(BaseAdapter adapter) {
		mPagerView.setBaseAdapter(adapter);
		// The count is read only once here; later changes reach the dots only through the observer
		// registered below.
		final int pointCount= adapter.getCount();
		mBannerPointView.setPointCount(pointCount);
		mBannerPointView.setCurrentSelectPoint(0);
		
		stopAutoScroll();
		// A single page gets neither dots nor auto-scroll.
		if (pointCount > 1) {
			mBannerPointView.setVisibility(View.VISIBLE);
			startAutoScroll();
		} else {
			mBannerPointView.setVisibility(View.GONE);
		}
		
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				stopAutoScroll();
				int pointCount= mPagerView.getBaseAdapter().getCount();
				if (pointCount > 0) {
					mPagerView.setVisibility(View.VISIBLE);
				} else {
					mPagerView.setVisibility(View.GONE);
				}
				
				if (pointCount > 1) {
					mBannerPointView.setVisibility(View.VISIBLE);
					startAutoScroll();
				} else {
					mBannerPointView.setVisibility(View.GONE);
				}
				
				int selectIndex = 0;
				// Keeps the dot in step with the current page after the data changes: current item
				// 5 with 2 items marks dot 1.
				if (pointCount != 0) 
					selectIndex = mPagerView.getCurrentItem() % pointCount;
				
				mBannerPointView.setPointCount(pointCount);
				mBannerPointView.setCurrentSelectPoint(selectIndex);
			}
		});
	}
	
	public BaseAdapter getBaseAdapter() {
		return mPagerView.getBaseAdapter();
	}
	
	public void setOnItemClickListener(KPPagerView.OnItemClickListener listener) {
		mPagerView.setOnItemClickListener(listener);
	}

	public void setOffscreenPageLimit(int limit) {
		mPagerView.setOffscreenPageLimit(limit);
	}

	public void setPageMargin(int margin) {
		mPagerView.setPageMargin(margin);
	}
	
	public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
		mPagerView.setPageTransformer(reverseDrawingOrder, transformer);
	}

	@Override
	public boolean isPullIntercept() {
		// Always reports false to the refresh list's pull-intercept query.
		return false;
	}
	
	public void realseBanner() {
		stopAutoScroll();
		if (mBannerPointView != null) {
			mBannerPointView.removeAllViews();
		}
	}
	
	public void stopAutoScroll() {
		ThreadManager.getMainThreadHandler().removeMessages(SCROLL_MESSAGE);
	}
	
	public void startAutoScroll() {
		// Clearing first means repeated calls do not stack up several pending scroll steps.
		stopAutoScroll();
		Message iMessage = ThreadManager.getMainThreadHandler().obtainMessage(SCROLL_MESSAGE, new Runnable() {
			@Override
			public void run() {
				// The step queues itself again only while there are at least two items, so the
				// loop stops on its own when the data shrinks. The pager index keeps growing, and
				// the modulo in onPageSelected maps it back onto a dot.
				if (getBaseAdapter().getCount() > 1) {
					int currentItem = mPagerView.getCurrentItem() + 1;
					mPagerView.setCurrentItem(currentItem, true);
					startAutoScroll();
				}
			}
		});
		ThreadManager.getMainThreadHandler().sendMessageDelayed(iMessage, AUTO_SCROLL_TIME_INTERVAL);
	}
}
