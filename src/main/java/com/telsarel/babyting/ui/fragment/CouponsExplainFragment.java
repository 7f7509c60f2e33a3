/*
 * Shows the coupon usage explanation screen: it loads a fixed layout, sets its title and hides the
 * bottom bar, and has no other logic.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;

/**
 * 优惠券说明
 */

public class CouponsExplainFragment extends KPAbstractFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBottomBarState = BabyTingActivity.BottomBarState.NONE;

		setContentView(R.layout.fragment_coupon_explain);

		setTitle("使用说明");

	}
}
