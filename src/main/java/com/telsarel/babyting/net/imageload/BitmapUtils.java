package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Decodes an image file or stream into the shape its ImageTask asks for: IMAGE_TYPE_ORIGINAL (or
 * no type) as it is, IMAGE_TYPE_CUSTOM scaled to the task's width and height, IMAGE_TYPE_100x100
 * scaled to 100 by 100, IMAGE_TYPE_CROP cut around its centre to the task's height:width ratio.
 * Returns null when there is nothing to decode.
 */
class BitmapUtils {

	static Bitmap getBitmapWithFile(ImageTask task, File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		return shape(task, BitmapFactory.decodeFile(file.getAbsolutePath(), new ImageLoadOptions()));
	}

	static Bitmap getBitmapWithInputStream(ImageTask task, InputStream in) {
		if (in == null) {
			return null;
		}
		return shape(task, BitmapFactory.decodeStream(in, null, new ImageLoadOptions()));
	}

	private static Bitmap shape(ImageTask task, Bitmap bitmap) {
		if (bitmap == null || task == null || task.mImageType == null) {
			return bitmap;
		}
		switch (task.mImageType) {
		case IMAGE_TYPE_CUSTOM:
			return scale(bitmap, task.mWidth, task.mHeight);
		case IMAGE_TYPE_100x100:
			return scale(bitmap, 100, 100);
		case IMAGE_TYPE_CROP:
			return crop(bitmap, task.mHeightRatioWidth);
		default:
			return bitmap;
		}
	}

	/**
	 * A size that is not positive leaves the bitmap as it is.
	 */
	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Keeps the full width when the image is tall enough for the ratio, else the full height: a
	 * 200x400 image with ratio 1.0 becomes the 200x200 square around its centre.
	 */
	private static Bitmap crop(Bitmap bitmap, float heightRatioWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (heightRatioWidth <= 0) {
			return bitmap;
		}
		int cropWidth = width;
		int cropHeight = Math.round(width * heightRatioWidth);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = Math.min(width, Math.round(height / heightRatioWidth));
		}
		if (cropWidth <= 0 || cropHeight <= 0 || (cropWidth == width && cropHeight == height)) {
			return bitmap;
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
		if (cropped != bitmap) {
			bitmap.recycle();
		}
		return cropped;
	}
}
