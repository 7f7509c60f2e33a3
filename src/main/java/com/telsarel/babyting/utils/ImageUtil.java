package com.telsarel.babyting.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTaskListener;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.threadpool.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 图片工具：背景模糊，以及 GIF 和双图轮播的加载。
 */
public class ImageUtil {

	/** 双图轮播每张的显示时长（ms） */
	private static final int ANIMATION_FRAME_DURATION = 2000;
	private static final int ANIMATION_FADE_DURATION = 500;

	/**
	 * The url each view was last asked to show, so a late result for an earlier url (a recycled
	 * list item) is dropped. Touched on the main thread only.
	 */
	private static final Map<ImageView, String> sViewUrls = new WeakHashMap<ImageView, String>();

	/**
	 * 播放页背景模糊：the picture is first shrunk to at most 100 px wide, which makes the blur cheap
	 * and softer once the view scales it back up. Null for a missing or recycled bitmap.
	 */
	public static Bitmap blurAlbumAmeliorate(Bitmap aBitmap) {
		if (aBitmap == null || aBitmap.isRecycled() || aBitmap.getWidth() <= 0 || aBitmap.getHeight() <= 0) {
			return null;
		}
		int iWidth = Math.min(100, aBitmap.getWidth());
		int iHeight = Math.max(1, aBitmap.getHeight() * iWidth / aBitmap.getWidth());
		Bitmap iSmall = Bitmap.createScaledBitmap(aBitmap, iWidth, iHeight, true);
		return BoxBlurFilter(iSmall, 4, 4, 3);
	}

	/**
	 * Box blur, aIterations times a horizontal pass of radius aHRadius and a vertical pass of
	 * radius aVRadius; edge pixels are repeated past the border. Returns a new bitmap.
	 */
	public static Bitmap BoxBlurFilter(Bitmap aBitmap, int aHRadius, int aVRadius, int aIterations) {
		int iWidth = aBitmap.getWidth();
		int iHeight = aBitmap.getHeight();
		int[] iPixels = new int[iWidth * iHeight];
		int[] iTemp = new int[iWidth * iHeight];
		aBitmap.getPixels(iPixels, 0, iWidth, 0, 0, iWidth, iHeight);
		for (int i = 0; i < aIterations; i++) {
			blurAndTranspose(iPixels, iTemp, iWidth, iHeight, aHRadius);
			blurAndTranspose(iTemp, iPixels, iHeight, iWidth, aVRadius);
		}
		return Bitmap.createBitmap(iPixels, iWidth, iHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each row of aIn over a window of 2 * aRadius + 1 pixels with a running sum, and
	 * writes row y, column x to aOut at column y, row x, so two calls blur both directions.
	 */
	private static void blurAndTranspose(int[] aIn, int[] aOut, int aWidth, int aHeight, int aRadius) {
		int iWindow = aRadius * 2 + 1;
		for (int y = 0; y < aHeight; y++) {
			int iRow = y * aWidth;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -aRadius; i <= aRadius; i++) {
				int p = aIn[iRow + Math.min(Math.max(i, 0), aWidth - 1)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < aWidth; x++) {
				aOut[x * aHeight + y] = ((a / iWindow) << 24) | ((r / iWindow) << 16) | ((g / iWindow) << 8) | (b / iWindow);
				int pIn = aIn[iRow + Math.min(x + aRadius + 1, aWidth - 1)];
				int pOut = aIn[iRow + Math.max(x - aRadius, 0)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	/**
	 * A ".gif" url is downloaded to the image cache and played as a GifDrawable; any other url
	 * goes through ImageLoader.displayImage. aDefResId (0 for none) shows until the picture is
	 * there and when the url is empty.
	 */
	public static void loadGifImage(final GifImageView aView, final String aUrl, final int aDefResId) {
		sViewUrls.put(aView, aUrl);
		if (aUrl == null || !aUrl.startsWith("http") || !aUrl.toLowerCase().endsWith(".gif")) {
			ImageLoader.getInstance().displayImage(aUrl, aView, aDefResId);
			return;
		}
		final File iFile = new File(ImageLoader.getInstance().getStrExternalImageCacheDir(), ImageLoader.getFileName(aUrl));
		if (iFile.exists()) {
			showGifFile(aView, iFile);
			return;
		}
		setDefault(aView, aDefResId);
		ImageLoader.getInstance().downloadImageFile(aUrl, iFile, new ImageTaskListener() {
			@Override
			public void onImageLoadComplete(ImageTask aTask) {
				ThreadManager.getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						if (aUrl.equals(sViewUrls.get(aView)) && iFile.exists()) {
							showGifFile(aView, iFile);
						}
					}
				});
			}
		});
	}

	private static void showGifFile(ImageView aView, File aFile) {
		Drawable iDrawable;
		try {
			iDrawable = new GifDrawable(aFile.getAbsolutePath());
		} catch (IOException e) {
			iDrawable = Drawable.createFromPath(aFile.getAbsolutePath());
		}
		aView.setImageDrawable(iDrawable);
	}

	/**
	 * 双图轮播：aUrl shows as soon as it is loaded; once aUrl2 is loaded too the view cross-fades
	 * between the two pictures in a loop.
	 */
	public static void loadImageAnimation(final GifImageView aView, final String aUrl, final String aUrl2, int aDefResId) {
		sViewUrls.put(aView, aUrl);
		ImageLoader.getInstance().displayImage(aUrl, aView, aDefResId, new UIImageLoadListener() {
			@Override
			public void onImageLoadComplete(final Bitmap aFirst) {
				ImageLoader.getInstance().loadImage(aUrl2, new UIImageLoadListener() {
					@Override
					public void onImageLoadComplete(Bitmap aSecond) {
						if (aUrl.equals(sViewUrls.get(aView)) && !aFirst.isRecycled() && !aSecond.isRecycled()) {
							AnimationDrawable iAnimation = new AnimationDrawable();
							iAnimation.addFrame(new BitmapDrawable(aView.getResources(), aFirst), ANIMATION_FRAME_DURATION);
							iAnimation.addFrame(new BitmapDrawable(aView.getResources(), aSecond), ANIMATION_FRAME_DURATION);
							iAnimation.setEnterFadeDuration(ANIMATION_FADE_DURATION);
							iAnimation.setExitFadeDuration(ANIMATION_FADE_DURATION);
							iAnimation.setOneShot(false);
							aView.setImageDrawable(iAnimation);
							iAnimation.start();
						}
					}

					@Override
					public void onImageLoadFailed() {
					}
				});
			}

			@Override
			public void onImageLoadFailed() {
			}
		});
	}

	private static void setDefault(ImageView aView, int aDefResId) {
		if (aDefResId > 0) {
			aView.setImageResource(aDefResId);
		} else {
			aView.setImageDrawable(null);
		}
	}
}
