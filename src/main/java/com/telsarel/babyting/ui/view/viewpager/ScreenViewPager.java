/*
 * ViewPager that shows neighbouring pages shrunk, faded and pulled toward the centre, and draws
 * the current item's child above its neighbours so that overlapping pages stack correctly. Both
 * constructors run initialize, which turns on custom child drawing order and installs the page
 * transformer. getChildDrawingOrder then reorders each draw pass.
 */
package com.telsarel.babyting.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ScreenViewPager extends ViewPager {

	public ScreenViewPager(Context context) {
		super(context);
		initialize();
	}

	public ScreenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		setChildrenDrawingOrderEnabled(true);
		setOffscreenPageLimit(5);

		setPageTransformer(true, new PageTransformer() {

			@SuppressWarnings("deprecation")
			@Override
			public void transformPage(View page, float position) {
				float pageWidth = page.getWidth();
				float absolute = Math.abs(position);
				float centerXOffset = pageWidth * absolute * 0.5F;
				// Scale falls with the square of the distance: position 0.5 gives 0.95 and
				// position 1 gives 0.8, which matches the fixed 0.8 used beyond one page. For a
				// 1000px page at position 0.5, the page shifts 250px toward the centre.
				float transformSize = 1.0f - ((0.2f) * (absolute * absolute));
				page.setAlpha(1.0f);

				// Pages more than two positions to the right are hidden, and their scale and
				// translation are left as they were. Between 1 and 2 the alpha falls from 1 to 0,
				// so 1.5 gives 0.5.
				if (position > 2.0f) {
					page.setAlpha(0.0f);
				} else if (position > 1.0f) {
					page.setScaleX(0.8f);
					page.setScaleY(0.8f);
					page.setAlpha(Math.abs(2.0f - position));
					page.setTranslationX(-centerXOffset);
				} else if (position >= 0.0f) {
					page.setScaleX(transformSize);
					page.setScaleY(transformSize);
					page.setTranslationX(-centerXOffset); // 使新变大的View中点不动
				} else if (position >= -1.0f) {
					page.setScaleX(transformSize);
					page.setScaleY(transformSize);
					page.setTranslationX(centerXOffset);
				} else {
					page.setScaleX(0.8f);
					page.setScaleY(0.8f);
					page.setAlpha(2.0f - Math.abs(position));
					page.setTranslationX(centerXOffset);
				}
			}
		});
	}
	
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int index = super.getChildDrawingOrder(childCount, i);
		int current = Math.min(getCurrentItem(), childCount - 1);

		if (i == 0 && current != 0) {
			index = 0;
		} else {
			if (i == current) {
				index = childCount - 1;
			}

			if (i == childCount - 1) {
				index = current;
			}
		}

		return index;
	}
}
