package com.telsarel.babyting.imageFilter;

import android.graphics.Bitmap;

/**
 * The pixels a filter works on: read once from the source bitmap, changed in place by
 * setPixelColor, and written to a new bitmap by getDstBitmap. Pixels are indexed y * width + x;
 * alpha is kept.
 */
public class ImageData {
	private final int mWidth;
	private final int mHeight;
	private final int[] mColors;

	public ImageData(Bitmap bmp) {
		mWidth = bmp.getWidth();
		mHeight = bmp.getHeight();
		mColors = new int[mWidth * mHeight];
		bmp.getPixels(mColors, 0, mWidth, 0, 0, mWidth, mHeight);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getRComponent(int x, int y) {
		return (mColors[y * mWidth + x] >> 16) & 0xFF;
	}

	public int getGComponent(int x, int y) {
		return (mColors[y * mWidth + x] >> 8) & 0xFF;
	}

	public int getBComponent(int x, int y) {
		return mColors[y * mWidth + x] & 0xFF;
	}

	/**
	 * The pixel offset places after (x, y): 1 is the right neighbour, width the one below.
	 */
	public int getRComponent(int x, int y, int offset) {
		return (mColors[y * mWidth + x + offset] >> 16) & 0xFF;
	}

	public int getGComponent(int x, int y, int offset) {
		return (mColors[y * mWidth + x + offset] >> 8) & 0xFF;
	}

	public int getBComponent(int x, int y, int offset) {
		return mColors[y * mWidth + x + offset] & 0xFF;
	}

	/**
	 * Components must be 0..255.
	 */
	public void setPixelColor(int x, int y, int r, int g, int b) {
		int index = y * mWidth + x;
		mColors[index] = (mColors[index] & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	public Bitmap getDstBitmap() {
		return Bitmap.createBitmap(mColors, mWidth, mHeight, Bitmap.Config.ARGB_8888);
	}
}
