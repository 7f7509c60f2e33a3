package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.telsarel.babyting.R;

public class HomePageFragmentUIAdapter extends AbsUIAdapter {

	private final int bannerWidth = 480;
	private final int bannerHeight = 195;	

	public HomePageFragmentUIAdapter(Activity activity, View fragmentView) {

		super(activity, fragmentView);
	}

	public void updateBannerSize() {
		View layoutBanner = rootView.findViewById(R.id.rl_banner);
		// The base size is 480x195 scaled by mRatioX and truncated. For example, 1.5 gives
		// 720x292.
		int newWidth = (int) (bannerWidth * mRatioX);
		int newHeight = (int) (bannerHeight * mRatioX);
		setSize(layoutBanner, newWidth, newHeight);
	}

}
