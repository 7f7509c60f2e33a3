/*
 * Gives one process-wide wrapper around the Universal Image Loader singleton and passes each
 * request straight through to it. The displayImage methods bind the loaded image to an ImageView.
 * The loadImage methods hand the bitmap to a listener asynchronously, optionally decoded toward a
 * target width and height. The underlying ImageLoader must be initialised with a configuration
 * before any of these calls.
 */
package com.telsarel.babyting.net.imageload;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * @Description: 图片加载的帮助类，代理image-universal-loader的方法
 */
public class WXHLImageLoader {

	private static WXHLImageLoader wxhlImageLoader;
	/**
	 * The library returns its single shared instance here, so every wrapper call goes to the same
	 * loader.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	private WXHLImageLoader() {
		
	}
	
	/**
	 * 单例
	 * @return
	 */
	public synchronized static WXHLImageLoader getInstance() {
		// The synchronized static method makes sure that concurrent first calls cannot create two
		// wrappers.
		if (wxhlImageLoader == null) {
			wxhlImageLoader = new WXHLImageLoader();
		}

		return wxhlImageLoader;
	}

	/**
	 * 获取图片并加载到imageview
	 * @param imageUrl
	 * @param imageView
	 */
	public void displayImage(String imageUrl, ImageView imageView) {
		imageLoader.displayImage(imageUrl, imageView);
	}
	
	/**
	 * 获取图片并加载到imageview
	 * @param imageUrl
	 * @param imageView
	 * @param imageLoadingListener
	 */
	public void displayImage(String imageUrl, ImageView imageView, ImageLoadingListener imageLoadingListener) {
		imageLoader.displayImage(imageUrl, imageView, imageLoadingListener);
	}
	
	/**
	 * 获取图片并异步返回
	 * @param imageUrl
	 * @param simpleImageLoadingListener
	 */
	public void loadImage(String imageUrl, SimpleImageLoadingListener simpleImageLoadingListener) {
		imageLoader.loadImage(imageUrl, simpleImageLoadingListener);
	}
	
	/**
	 * 按照给定的宽度和高度获取图片并异步返回
	 * @param imageUrl
	 * @param width
	 * @param height
	 * @param simpleImageLoadingListener
	 */
	public void loadImage(String imageUrl, int width, int height, SimpleImageLoadingListener simpleImageLoadingListener) {
		// ImageSize gives the library a target size for decoding, for example 200x150, instead of
		// decoding at the image's full size.
		ImageSize targetSize = new ImageSize(width, height);
		imageLoader.loadImage(imageUrl, targetSize, simpleImageLoadingListener);
	}

}
