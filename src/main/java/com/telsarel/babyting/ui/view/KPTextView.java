package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.telsarel.babyting.R;

/**
 * TextView that swaps one compound drawable at a time and can show a red "new" dot at the top
 * right of its text.
 */
public class KPTextView extends TextView {
	private Drawable mNewPointDrawable = null;

	public KPTextView(Context context) {
		super(context);
	}

	public KPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KPTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCompoundDrawableLeft(Drawable drawable) {
		setCompoundDrawable(0, drawable);
	}

	public void setCompoundDrawableRight(Drawable drawable) {
		setCompoundDrawable(2, drawable);
	}

	/**
	 * Replaces the drawable at index (left, top, right, bottom) and keeps the others. The new one
	 * takes the old one's bounds, so a loaded image fills its placeholder's place; with no old one
	 * it takes its own size. Null removes it.
	 */
	private void setCompoundDrawable(int index, Drawable drawable) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawable != null) {
			if (drawables[index] != null) {
				drawable.setBounds(drawables[index].getBounds());
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}
		drawables[index] = drawable;
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	public void setNewPointDrawableVisiable(boolean visiable) {
		if ((mNewPointDrawable != null) != visiable) {
			mNewPointDrawable = visiable ? getResources().getDrawable(R.drawable.tab_new_point) : null;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Drawable point = mNewPointDrawable;
		if (point != null) {
			int w = point.getIntrinsicWidth();
			int h = point.getIntrinsicHeight();
			int left = getWidth() - getPaddingRight() - w;
			int top = getPaddingTop();
			Layout layout = getLayout();
			if (layout != null && getText().length() > 0) {
				// Centred on the top right corner of the first line of text.
				int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
				int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
				int offset = gravity == Gravity.BOTTOM ? box - layout.getHeight()
						: gravity == Gravity.CENTER_VERTICAL ? (box - layout.getHeight()) / 2 : 0;
				left = getCompoundPaddingLeft() + (int) layout.getLineRight(0);
				top = getExtendedPaddingTop() + offset + layout.getLineTop(0) - h / 2;
			}
			point.setBounds(left, top, left + w, top + h);
			point.draw(canvas);
		}
	}
}
