/*
 * Fades a view in from 20% to full opacity over 400 ms, starting slowly and then speeding up.
 */
package com.telsarel.babyting.ui.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

public class BitmapAlphaAnimation extends AlphaAnimation {
    public BitmapAlphaAnimation() {
        super(0.2f, 1.0f);
        setDuration(400L);
        setInterpolator(new AccelerateInterpolator());
    }
}
