/*
 * Page transformer giving a cube-like turn: each page rotates about the Y axis by 30 degrees per
 * page width of offset. It hinges on the edge nearer the centre page.
 */
package com.telsarel.babyting.ui.view.frame;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {

		if (position <= 0) {
			view.setPivotX(view.getMeasuredWidth());
			view.setPivotY(view.getMeasuredHeight() * 0.5f);
			// Position -0.5 gives -15 degrees about the right edge; pages past position 1 are not
			// touched and keep whatever rotation they had.
			view.setRotationY(30 * position);
		
		} else if (position <= 1) {
			view.setPivotX(0);
			view.setPivotY(view.getMeasuredHeight() * 0.5f);
			view.setRotationY( 30 * position);
		}
		
	}
}
