package com.telsarel.babyting.ui.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

/**
 * Fades from full to 20% opacity over 400 ms and, with fillAfter, stays faded.
 */
public class URLImageView$AlphaHideAnimation extends AlphaAnimation {
	
	public URLImageView$AlphaHideAnimation() {
		super(1.0f, 0.2f);
		setDuration(400);
		setInterpolator(new AccelerateInterpolator());
		setFillAfter(true);
	}
}
