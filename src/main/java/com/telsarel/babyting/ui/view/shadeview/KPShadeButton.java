package com.telsarel.babyting.ui.view.shadeview;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telsarel.babyting.ui.view.KPTextView;

/**
 * Text button whose background and icons are shaded darker while it is pressed, so any image
 * serves as a button without a pressed variant.
 */
public class KPShadeButton extends KPTextView {
	/** Darkens what it is applied to by about a third, keeping transparency. */
	static final ColorFilter SHADE_FILTER = new PorterDuffColorFilter(0xFFAAAAAA, PorterDuff.Mode.MULTIPLY);

	public KPShadeButton(Context context) {
		super(context);
	}

	public KPShadeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KPShadeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		ColorFilter filter = isPressed() ? SHADE_FILTER : null;
		if (getBackground() != null) {
			getBackground().mutate().setColorFilter(filter);
		}
		for (Drawable drawable : getCompoundDrawables()) {
			if (drawable != null) {
				drawable.mutate().setColorFilter(filter);
			}
		}
		invalidate();
	}
}
