/*
 * A View that draws a single bitmap stretched over its whole area and receives images through the
 * IImage setters. Each setter stores into mBitmap and calls invalidate; onDraw then maps a source
 * rectangle of that bitmap onto the view bounds. mBitmapFromDrawable records whether the current
 * bitmap came from a drawable, which setImageBitmap checks before recycling it.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telsarel.babyting.net.imageload.IImage;

public class CourseImageView extends View implements IImage {

	public CourseImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			int iWidth = mBitmap.getWidth();
			int iHeight = mBitmap.getHeight();
			// Example: a bitmap 720 px tall meets the 640 threshold and draws rows 150 to 590, so
			// 440 rows fill the view height; a bitmap 600 px tall is drawn whole.
			int top = 0;
			int bottom = iHeight;
			// Tall images are cropped top and bottom before scaling into the view
			if (iHeight >= (720 - 80)) {
				top = 150;
				bottom = iHeight - 130;
			}
			// The destination is the full view size, so the bitmap's aspect ratio is not kept.
			canvas.drawBitmap(mBitmap, new Rect(0, top, iWidth, bottom), new Rect(0, 0, getWidth(), getHeight()), new Paint());
		}
	}

	public CourseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CourseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Bitmap mBitmap;

	/**
	 * true when mBitmap came from a BitmapDrawable; setImageBitmap then leaves it unrecycled when
	 * replacing it.
	 */
	private boolean mBitmapFromDrawable;

	@Override
	public void setImageResource(int resId) {
		// A resId of 0 or below clears the image; a decode that returns null or a recycled bitmap
		// keeps the current image.
		if (resId > 0) {
			Bitmap iBitmap = BitmapFactory.decodeResource(getResources(), resId);
			if (iBitmap != null && !iBitmap.isRecycled()) {
				if (mBitmap != iBitmap) {
					mBitmap = iBitmap;
					mBitmapFromDrawable = false;
				}
			}
		} else {
			mBitmap = null;
		}

		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {

		// Anything other than a BitmapDrawable, including null, clears the image; passing the
		// bitmap already shown leaves the flag as it was.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap iBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (iBitmap != null && !iBitmap.isRecycled()) {
				if (mBitmap != iBitmap) {
					mBitmap = iBitmap;
					mBitmapFromDrawable = true;
				}
			}
		} else {
			mBitmap = null;
		}

		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Only this setter recycles the replaced bitmap (never one set from a drawable), so a bitmap
		// passed here must not still be in use elsewhere when it is later replaced.
		if (mBitmap != null && mBitmap != bitmap && !mBitmap.isRecycled() && !mBitmapFromDrawable) {
			mBitmap.recycle();
		}
		mBitmap = bitmap;
		mBitmapFromDrawable = false;
		invalidate();
	}

}
