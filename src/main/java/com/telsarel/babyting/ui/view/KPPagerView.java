/*
 * Wraps a BaseAdapter in a PagerAdapter so that a short list of views pages endlessly: with more
 * than one item the pager reports a huge page count and maps each page to item position % count.
 * Pages removed from the pager are cached and handed back to the BaseAdapter as convertView. A tap
 * on any page reports the current item's list position to an OnItemClickListener.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 支持无限滚动的ViewPager组件
 */
public class KPPagerView extends BaseViewPager implements View.OnClickListener {
	/**
	 * The start page is rounded down to a multiple of the item count so that it maps to item 0: 3
	 * items give 999, and 4 items give 996.
	 */
	private static final int START_ITEM_INDEX = 999;
	private int mItemCount = 0;
	private BaseAdapter mBaseAdapter = null;
	private ArrayList<View> mConvertViewCache = new ArrayList<View>();
	private OnItemClickListener mOnItemClickListener;

	public KPPagerView(Context context) {
		super(context);
	}

	public KPPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBaseAdapter(BaseAdapter adapter) {
		mItemCount = adapter.getCount();
		mBaseAdapter = adapter;
		// On data changes the cached count is refreshed and the current page is set again, so
		// setCurrentItem re-maps it against the new count.
		mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				mItemCount = mBaseAdapter.getCount();
				PagerAdapter adapter = getAdapter();
				if (null != adapter) {
					adapter.notifyDataSetChanged();
					setCurrentItem(getCurrentItem());
				}
			}
		});

		setAdapter(new PagerAdapter() {

			@Override
			public void startUpdate(View paramView) {
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				int index = position;
				if (mItemCount > 1) {
					index = position % mItemCount;
				}

				View convertView = null;
				// Reuses one view dropped by destroyItem, if any, as the adapter's convertView.
				if (mConvertViewCache.size() > 0) {
					convertView = mConvertViewCache.remove(0);
				}
				View itemView = mBaseAdapter.getView(index, convertView, container); // 创建页卡
				if (itemView != null) {
					itemView.setOnClickListener(KPPagerView.this);
					container.addView(itemView, 0);
				}
				return itemView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				if (null != object && object instanceof View) {
					View view = (View) object;
					container.removeView(view);
					
					view.setOnClickListener(null);
					
					mConvertViewCache.add(view);
				}
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return (view == object);
			}

			@Override
			public int getCount() {
				// With one or zero items the real count is used, so a single page does not scroll.
				return mItemCount > 1 ? 9999999 : mItemCount;
			}

		});
		resetCurrentItem();
	}

	public BaseAdapter getBaseAdapter() {
		return mBaseAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View view) {
		// The clicked view is ignored; the position comes from the current page.
		int position = getCurrentItem();
		if (mItemCount > 1) {
			position = position % mItemCount;
		}

		if (position >= 0 && mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// The count > 0 test also guarantees mItemCount is at least one before the division. A
		// page past the end wraps near the start page: with 3 items and a count of 9999999, item
		// 10000000 becomes 1 + 999 = 1000, which is still item 1.
		if(getAdapter().getCount() > 0 && item > getAdapter().getCount()){
			item = (item % getAdapter().getCount()) + ((START_ITEM_INDEX/mItemCount)*mItemCount);
		}
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		if(getAdapter().getCount() > 0 && item > getAdapter().getCount()){
			item = (item % getAdapter().getCount()) + ((START_ITEM_INDEX/mItemCount)*mItemCount);
		}
		
		super.setCurrentItem(item);
	}
	
	protected void resetCurrentItem(){
		if(mItemCount > 1){
			setCurrentItem((START_ITEM_INDEX/mItemCount) * mItemCount);
		}else{
			setCurrentItem(0);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Makes the child at index curFocus draw last: the last drawing slot draws curFocus when
		// curFocus is not past that slot, and slot curFocus draws the last child.
		int curFocus = getCurrentItem();
		
		if(curFocus >= 0){
			if(i == childCount - 1){
				if(curFocus > i){
					i = i;
				}else{
					i = curFocus;
				}
			}else if(i == curFocus){
				i = childCount - 1;
			}
		}
		
		return i;
	}

	public static interface OnItemClickListener {
		void onItemClick(KPPagerView parentView, View view, int position);
	}
}
