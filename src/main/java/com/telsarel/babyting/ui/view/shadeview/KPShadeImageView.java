/*
 * Sets the shading filter shared with KPShadeButton on the image while pressed and clears it
 * otherwise, each time the drawable state changes.
 */
package com.telsarel.babyting.ui.view.shadeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is shaded darker while it is pressed.
 */
public class KPShadeImageView extends ImageView {

	public KPShadeImageView(Context context) {
		super(context);
	}

	public KPShadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KPShadeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only the image is shaded; the background keeps its look.
		setColorFilter(isPressed() ? KPShadeButton.SHADE_FILTER : null);
	}
}
