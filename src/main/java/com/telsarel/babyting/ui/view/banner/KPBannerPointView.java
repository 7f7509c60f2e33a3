/*
 * Draws a row of small dot indicators for a paged banner, one dot per page. The caller sets the
 * number of dots with setPointCount and can swap the two drawables with setPointImage. It then
 * calls setCurrentSelectPoint, which throws away and rebuilds every dot so that only the dot at
 * the given index uses the selected drawable. Neither setter redraws anything by itself.
 */
package com.telsarel.babyting.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class KPBannerPointView extends LinearLayout {
	private int count;// 点的数量
	private Context context;
	private int mNormalResId;
	private int mSelectedResId;
	/**
	 * Holds -1 until setCurrentSelectPoint first runs.
	 */
	private int mCurrentIndex = -1;

	public KPBannerPointView(Context context) {
		super(context);
		this.context = context;
		mNormalResId = R.drawable.page_indicator;
		mSelectedResId = R.drawable.page_indicator_focused;
	}

	public KPBannerPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mNormalResId = R.drawable.page_indicator;
		mSelectedResId = R.drawable.page_indicator_focused;
	}

	public void setPointImage(int normalResId, int selectedResId) {
		mNormalResId = normalResId;
		mSelectedResId = selectedResId;
	}

	/**
	 * An index outside 0..count-1 leaves every dot with the normal drawable, and a count of 0
	 * leaves the view empty.
	 */
	public void setCurrentSelectPoint(int currentIndex) {
		removeAllViews();// 先移除所有的点
		mCurrentIndex = currentIndex;
		// Each dot is a 5dp square, so on a screen with density 2.0 the size is 10 px.
		int size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources()
						.getDisplayMetrics());
		for (int i = 0; i < count; i++) {// 循环重建
			ImageView iv = new ImageView(context);
			if (currentIndex == i) {// 如果是当前索引，就设置选中
				iv.setImageResource(mSelectedResId);
			} else {
				iv.setImageResource(mNormalResId);
			}

			LayoutParams layoutParams = new LayoutParams(size, size);
			layoutParams.leftMargin = ScreenUtil.dipTopx(3f);
			layoutParams.rightMargin = ScreenUtil.dipTopx(3f);
			iv.setLayoutParams(layoutParams);
			this.addView(iv);
		}
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * 设置有多少个点
	 * 
	 * @param count
	 */
	public void setPointCount(int count) {
		this.count = count;
	}

	public int getPointCount() {
		return count;
	}

}
