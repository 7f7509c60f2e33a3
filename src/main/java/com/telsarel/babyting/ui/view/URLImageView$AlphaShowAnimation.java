package com.telsarel.babyting.ui.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

/**
 * Fades from 20% to full opacity over 400 ms, holding the end state.
 */
public class URLImageView$AlphaShowAnimation extends AlphaAnimation {
	
	public URLImageView$AlphaShowAnimation() {
		super(0.2f, 1.0f);
		setDuration(400);
		setInterpolator(new AccelerateInterpolator());
		setFillAfter(true);
	}

}
