/*
 * A ViewPager page transformer that shrinks side pages down to 0.8 scale as they move off center
 * and hides pages beyond one page away with alpha 0. While a page is within one page of center,
 * the pivot moves toward the edge facing the center page. On API 21 and above, pages more than
 * halfway to the right are lifted with translationZ 10.
 */
package com.telsarel.babyting.ui.view.frame;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer{
    private static final float DEFAULT_MIN_SCALE = 0.8f;
    public static final float DEFAULT_CENTER = 0.5f;

    private float mMinScale = DEFAULT_MIN_SCALE;

    @SuppressWarnings("deprecation")
	@Override
    public void transformPage(View page, float position) {
        int w = page.getMeasuredWidth();
        int h = page.getMeasuredHeight();
        // Both pivots are first reset to the center; pivotY stays there, and each branch below
        // sets its own pivotX.
        page.setPivotX(w / 2);
        page.setPivotY(h / 2);
        if (position < -1) { // [-Infinity,-1)
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
            // A page more than one page to the left scales about its right edge, the side facing
            // the pages nearer center.
            page.setPivotX(w);
            page.setAlpha(0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                page.setTranslationZ(0);
        } else if (position < 0) { // [-1,0)
            // Elevation is set only past the halfway marks, so a page between -0.5 and 0.5 keeps
            // whatever translationZ it last had.
            if (position < -0.5 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                page.setTranslationZ(0);
            }
            // Scale goes from 0.8 at -1 to 1 at 0. Example: at position -0.25 the scale is
            // 0.8+0.2*0.75=0.95 and pivotX is w*(0.125+0.5)=0.625w.
            float scale = mMinScale + (1 - mMinScale) * (1 + position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1);
            page.setPivotX(w * (-0.5f * position + 0.5f));
        } else if (position < 1) { // [0, 1)
            if (position > 0.5 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                page.setTranslationZ(10);
            }
            // Example: at position 0.5 the scale is 0.8+0.2*0.5=0.9 and pivotX is w*0.25; at
            // position 0 the scale is 1 with the pivot at w/2.
            float scale = mMinScale + (1 - mMinScale) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1);
            page.setPivotX(w * ((1 - position) * 0.5f));
        } else { // [1,+Infinity)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                page.setTranslationZ(0);
            }
            // A page one or more pages to the right scales about its left edge and is hidden.
            page.setPivotX(0);
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
            page.setAlpha(0);
        }
    }
}
