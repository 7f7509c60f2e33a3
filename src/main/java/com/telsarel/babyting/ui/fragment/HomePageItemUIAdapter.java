/*
 * Scales a home-page item's size and padding from fixed base values by mRatioX.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.view.View;

public class HomePageItemUIAdapter extends AbsUIAdapter {

	private final int itemWidth = 231;
	private final int itemHeight = 146;
	private final int itemBottomPadding = 42;
	private final int itemLeftPadding = 3;
	
	public HomePageItemUIAdapter(Activity activity) {
		super(activity);
	}

	public void setItemSize(View view) {
		// The base size is 231x146 times mRatioX, truncated. For example, 1.5 gives 346x219.
		setSize(view, (int) (itemWidth * mRatioX),
				(int) (itemHeight * mRatioX));
	}
	
	public void setItemPadding(View view) {
		// Only the left and bottom padding scale; at 1.5 they become 4 (4.5 truncated) and 63.
		setViewPadding(view, 
				(int) (itemLeftPadding * mRatioX),
				0,
				0,
				(int) (itemBottomPadding * mRatioX));
	}

}
