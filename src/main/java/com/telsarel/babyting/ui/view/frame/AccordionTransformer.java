/*
 * Page transformer that squeezes pages sideways as they slide, like an accordion fold. The
 * outgoing page shrinks toward its right edge and the incoming page grows from its left edge.
 * Pages more than one width away are reset to full width with a centred pivot.
 */
package com.telsarel.babyting.ui.view.frame;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AccordionTransformer implements ViewPager.PageTransformer {
    public AccordionTransformer() {
    }

    @Override
	public void transformPage(View view, float position) {
        if(position < -1) {
            view.setPivotX(view.getMeasuredWidth() * 0.5F);
            view.setPivotY(view.getMeasuredHeight() * 0.5F);
            view.setScaleX(1);
        } else if(position <= 0) {
            // Page leaving to the left: at position -0.25 the scale is 0.75, pivoted on the right
            // edge.
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(0);
            view.setScaleX(position + 1);
        } else if(position <= 1) {
            view.setPivotX(0);
            view.setPivotY(0);
            // Incoming page: at position 0.4 the scale is 0.6, anchored at the left edge.
            view.setScaleX(1 - position);
        } else {
            view.setPivotX(view.getMeasuredWidth() * 0.5F);
            view.setPivotY(view.getMeasuredHeight() * 0.5F);
            view.setScaleX(1);
        }
    }
}
