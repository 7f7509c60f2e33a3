/*
 * Shows a checkable text button with an optional top icon and an optional dot marker, both taken
 * from the BTTabButton styleable attributes. The icon is sized to fixed pixel dimensions when at
 * least one is set, and the same sizing is applied when the icon is replaced later. The dot is
 * drawn in onDraw only while its visibility flag is on.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.telsarel.babyting.R;

public class BTTabButton extends CheckedTextView {
	
	private Drawable mPointDrawable = null;
	private boolean mPointDrawableVisiable = false;
	private int mDrawableWidth;
	private int mDrawableHeight;
	
	public BTTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Indices into the styleable: 0 is the icon, 1 and 2 are its width and height in pixels, 3
		// is the dot drawable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BTTabButton, defStyle, 0);
		mDrawableWidth = a.getDimensionPixelSize(1, 0);
		mDrawableHeight = a.getDimensionPixelSize(2, 0);
		Drawable drawable = a.getDrawable(0);
		// The icon is installed only when a width or height is set; a missing dimension falls back
		// to the intrinsic size, e.g. width 48 and height 0 on a 64x64 image gives bounds 48x64.
		if (drawable != null && (mDrawableWidth > 0 || mDrawableHeight > 0)) {
			drawable.setBounds(0, 0, mDrawableWidth > 0 ? mDrawableWidth : drawable.getIntrinsicWidth(), mDrawableHeight > 0 ? mDrawableHeight : drawable.getIntrinsicHeight());
			setCompoundDrawables(null, drawable, null, null); // 尺寸不满足要求(尺寸小于图片原始大小)时可能会将图片拉伸或压缩
		}
		mPointDrawable = a.getDrawable(3);
		
		a.recycle();
	}

	public BTTabButton(Context context) {
		this(context, null);
	}

	public BTTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Has no effect when neither dimension was configured, because the icon would otherwise keep
	 * unset bounds.
	 */
	public void setTabButtonDrawable(Drawable drawable) {
		if (drawable != null && (mDrawableWidth > 0 || mDrawableHeight > 0)) {
			drawable.setBounds(0, 0, mDrawableWidth > 0 ? mDrawableWidth : drawable.getIntrinsicWidth(), mDrawableHeight > 0 ? mDrawableHeight : drawable.getIntrinsicHeight());
			setCompoundDrawables(null, drawable, null, null); // 尺寸不满足要求(尺寸小于图片原始大小)时可能会将图片拉伸或压缩
			
			invalidate();
		}
	}

	/**
	 * Resource ids of zero or below are ignored, and any exception thrown while loading is caught,
	 * leaving the current icon in place.
	 */
	public void setTabButtonDrawable(int drawableResId) {
		try {
			if (drawableResId > 0) {
				Drawable drawable = getContext().getResources().getDrawable(drawableResId);
				if (drawable != null && (mDrawableWidth > 0 || mDrawableHeight > 0)) {
					drawable.setBounds(0, 0, mDrawableWidth > 0 ? mDrawableWidth : drawable.getIntrinsicWidth(), mDrawableHeight > 0 ? mDrawableHeight : drawable.getIntrinsicHeight());
					setCompoundDrawables(null, drawable, null, null); // 尺寸不满足要求(尺寸小于图片原始大小)时可能会将图片拉伸或压缩
					
					invalidate();
				}
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Redraws only on an actual change of the flag.
	 */
	public void setDrawablePointVisiable(boolean visiable) {
		if (mPointDrawableVisiable != visiable) {
			mPointDrawableVisiable = visiable;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Drawable pointDrawable = mPointDrawable;
		if (pointDrawable != null && mPointDrawableVisiable) {
			int w = pointDrawable.getIntrinsicWidth();
			int h = pointDrawable.getIntrinsicHeight();
			
			// 画小红点(默认画在图片的右上角)
			int left = getWidth() / 2 + mDrawableWidth / 2;
			// The dot's right edge sits at the icon's right edge, assuming the icon is
			// horizontally centred: with a view 200 wide, an icon 40 wide and a dot 10 wide, the
			// dot spans x 110 to 120 at the top.
			pointDrawable.setBounds(left - w, 0, left, h);
			pointDrawable.draw(canvas);
		}
	}
}
