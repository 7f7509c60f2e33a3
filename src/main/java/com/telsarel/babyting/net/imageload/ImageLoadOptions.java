/*
 * Bitmap decode options with dithering on, equal high source and target density so scaling leaves
 * the size unchanged, and purgeable, shareable input.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 抽象加载图片选项
 * 
 */
public class ImageLoadOptions extends BitmapFactory.Options {

	public ImageLoadOptions() {
		super();

		inDither = true;
		inScaled = true;
		inDensity = DisplayMetrics.DENSITY_HIGH;
		inTargetDensity = DisplayMetrics.DENSITY_HIGH;
		inPurgeable = true;
		inInputShareable = true;
	}

}
