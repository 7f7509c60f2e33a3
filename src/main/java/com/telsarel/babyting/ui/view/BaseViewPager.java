package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager: the common base of its pagers (PlayViewPager, KPPagerView) and the one the
 * layouts name directly.
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
