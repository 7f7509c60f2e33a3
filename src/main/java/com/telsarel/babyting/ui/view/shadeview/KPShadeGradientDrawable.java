/*
 * Keeps the normal and the pressed fill colours and applies whichever matches mPressed each time a
 * colour is set or the pressed state changes.
 */
package com.telsarel.babyting.ui.view.shadeview;

import android.graphics.drawable.GradientDrawable;

/**
 * GradientDrawable that fills with a second colour while its view is pressed.
 */
public class KPShadeGradientDrawable extends GradientDrawable {
	private int mColor;
	private int mPressedColor;
	private boolean mPressed = false;

	@Override
	public void setColor(int argb) {
		mColor = argb;
		super.setColor(mPressed ? mPressedColor : mColor);
	}

	public void setPressedColor(int argb) {
		mPressedColor = argb;
		super.setColor(mPressed ? mPressedColor : mColor);
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		boolean pressed = false;
		for (int state : stateSet) {
			if (state == android.R.attr.state_pressed) {
				pressed = true;
			}
		}
		// Without a change of pressed state the fill stays, and the parent's result decides
		// whether to redraw.
		if (pressed == mPressed) {
			return super.onStateChange(stateSet);
		}
		mPressed = pressed;
		super.setColor(pressed ? mPressedColor : mColor);
		return true;
	}
}
