/*
 * Draws its image clipped to an oval, a circle when the drawable bounds are square, instead of the
 * usual rectangle. On the first draw of a bitmap-backed drawable it scales the bitmap to the
 * drawable bounds, wraps it in an oval ShapeDrawable with a clamped shader and caches that shape.
 * Later draws reuse the cached shape until a setImage override installs a different drawable and
 * clears it. Non-bitmap drawables are drawn unclipped.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	/**
	 * Opaque black in ARGB form.
	 */
	public final static int DEFAULT_BORDER_COLOR = 0xFF000000;
	
	/**
	 * The oval built from the current drawable, reused across draws; the setImage overrides reset
	 * it to null.
	 */
	private ShapeDrawable mShapeDrawable = null;
	
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable iSrcDrawAble = getDrawable();

		if (iSrcDrawAble == null) {
			return;
		}

		if (iSrcDrawAble.getBounds().width() == 0 || iSrcDrawAble.getBounds().height() == 0) {
			return; // nothing to draw (empty bounds)
		}

		// Cache an oval shape with the scaled bitmap as shader
		ShapeDrawable iShapeDrawable = null;
		// The cached shape stands in for the source drawable. Bounds of 120 by 80, for example,
		// give an ellipse 120 wide and 80 tall.
		if (mShapeDrawable != null) {
			iSrcDrawAble = mShapeDrawable;
		} else {
			if (iSrcDrawAble instanceof BitmapDrawable) {
				Bitmap iBitmap = ((BitmapDrawable) iSrcDrawAble).getBitmap();
				// Scaled to the drawable bounds; the image matrix then maps them into the content
				// box.
				Bitmap iSclaedBitmap = Bitmap
						.createScaledBitmap(
								iBitmap,
								iSrcDrawAble.getBounds().width(),
								iSrcDrawAble.getBounds().height(),
								true);

				iShapeDrawable = new ShapeDrawable(new OvalShape());

				BitmapShader iShader = new BitmapShader(iSclaedBitmap,
						Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

				iShapeDrawable.getPaint().setShader(iShader);
				iShapeDrawable.getPaint().setAntiAlias(true);
				iShapeDrawable.getPaint().setFilterBitmap(true);
				iShapeDrawable.setBounds(iSrcDrawAble.getBounds());

				iSrcDrawAble = iShapeDrawable;
				
				if (mShapeDrawable == null) {
					mShapeDrawable = iShapeDrawable;
				}
			}
		}

		// Translating by padding and then applying the image matrix places the oval where
		// ImageView would place the drawable.
		Matrix iDrawMatrix = getImageMatrix();
		if (iDrawMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
			iSrcDrawAble.draw(canvas);
		} else {
			int saveCount = canvas.getSaveCount();
			// Saving and restoring to the earlier count keeps the translation and matrix from
			// leaking into later drawing.
			canvas.save();

			canvas.translate(getPaddingLeft(), getPaddingTop());

			if (iDrawMatrix != null) {
				canvas.concat(iDrawMatrix);
			}
			iSrcDrawAble.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public void setImageResource(int resId) {
		Drawable iSrcDrawable = getDrawable();
		super.setImageResource(resId);
		// Compares instances, so only a genuinely different drawable clears the cache and forces
		// the oval to be rebuilt on the next draw.
		if (iSrcDrawable != getDrawable()) {
			mShapeDrawable = null;
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		Drawable iSrcDrawable = getDrawable();
		super.setImageURI(uri);
		if (iSrcDrawable != getDrawable()) {
			mShapeDrawable = null;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable iSrcDrawable = getDrawable();
		super.setImageDrawable(drawable);
		if (iSrcDrawable != getDrawable()) {
			mShapeDrawable = null;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Drawable iSrcDrawable = getDrawable();
		super.setImageBitmap(bm);
		if (iSrcDrawable != getDrawable()) {
			mShapeDrawable = null;
		}
	}

}
