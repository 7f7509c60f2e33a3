/*
 * Makes a grey copy by drawing the source bitmap through a zero-saturation colour matrix onto a
 * new ARGB_8888 bitmap of the same size, leaving the source unchanged.
 */
package com.telsarel.babyting.imageFilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Bitmap steps the filters share.
 */
public class ImageUtil {

	/**
	 * A grey copy of the bitmap (colour saturation 0).
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpGrayscale);
		ColorMatrix matrix = new ColorMatrix();
		// With saturation 0, each pixel's RGB becomes its weighted luminance, and alpha passes
		// through.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
}
