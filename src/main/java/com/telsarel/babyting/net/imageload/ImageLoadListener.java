package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;

/**
 * 图片加载监听器
 * 
 */
public interface ImageLoadListener {

	/**
	 * 图片读取成功
	 * 
	 * @param bitmap
	 *            图片
	 */
	public void onImageLoadComplete(Bitmap bitmap);

	/**
	 * 图片读取失败
	 */
	public void onImageLoadFailed();

}
