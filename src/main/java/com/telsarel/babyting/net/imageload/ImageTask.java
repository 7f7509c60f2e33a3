/*
 * Describes one image load: the source URL, how the image should be sized, the file it is saved
 * to, the cache directories that apply, and the resulting bitmap. A loader attaches an
 * ImageDownloadRunnable and a listener to the task. Completion is passed on to that listener
 * through onImageLoadComplete. cancel marks the task and detaches it from its runnable. Unless the
 * task is still running with a runnable attached, cancel then calls onCancel, which drops every
 * reference the task holds. getTaskIdentifier builds a string key that two tasks with the same
 * URL, save path and size options share.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class ImageTask implements ImageTaskListener, OnCancelListener {
	
	/**
	 * These are the lifecycle values kept in mTaskState. Within this class, only cancel changes
	 * the state, and it always moves it to TASK_STATE_DONE.
	 */
	public static final int TASK_STATE_IDLE = 0;
	public static final int TASK_STATE_RUNNING = 1;
	public static final int TASK_STATE_DONE =  2;
	
	public enum ImageDownloadType {
		DOWNLOAD_2G_3G_WIFI,
		DOWNLOAD_ONLY_WIFI,
	}
	
    public enum ImageType {
    	//原图
    	IMAGE_TYPE_ORIGINAL,    	
    	//自定义大小
    	IMAGE_TYPE_CUSTOM,
    	//固定大小，宽高都是100
    	IMAGE_TYPE_100x100,
    	//固定大小,居中裁减
    	IMAGE_TYPE_CROP,    	
    }

	/**
	 * How the caller's source URL was written: absolute, or encrypted and relative to the
	 * domain. The loader gets the URL already resolved either way.
	 */
	public enum ImageUrlType {
		URL_TYPE_ABSOLUTE,
		URL_TYPE_ENCRYPT,
	}
    	
	
	/**
	 * It is cleared on cancel, so a completion that arrives after cancelling reaches nobody.
	 */
	ImageTaskListener mImageTaskListener;
	//该任务的状态
	int mTaskState = TASK_STATE_IDLE;
	
	/**
	 * It is volatile so that a bitmap set on one thread is seen by another thread that later calls
	 * getBitmap.
	 */
	private volatile Bitmap  mBitmap;	
    //图片保存地址
    public File mImageSaveFile = null;
    //图片缓存地址列表
    ArrayList<File> mImageCacheFileList = null;
	//图片下载地址
	String mImageUrl = null;	
	//图片类型
	ImageType  mImageType = ImageType.IMAGE_TYPE_ORIGINAL;
	//图片下载方式
	ImageDownloadType mImageDownloadType = ImageDownloadType.DOWNLOAD_2G_3G_WIFI;
    //任务是否取消
	volatile boolean  isCancel = false;
	//图片的宽度
	int mWidth = 0;
	//图片的高度
	int mHeight = 0;	
	//高度 : 宽度
	float mHeightRatioWidth = 1.0f;
	
	//图片的下载任务
	ImageDownloadRunnable mDownloadRunnable;
	
	/** 
	* @param url  		：图片路径	
	* @param type 		：图片类型
	* @param saveFile   ：图片的保存文件
	* @param cacheFile  ：图片的缓存目录列表
	*/ 
	public ImageTask(String url, ImageType type, File saveFile, File...cacheFile){
		mImageUrl = url;
		mImageType  = type;
		mImageSaveFile = saveFile;
		
		if(mImageCacheFileList == null) {
			mImageCacheFileList = new ArrayList<File>();
		} else {
			mImageCacheFileList.clear();
		}
		
		// Varargs with no arguments arrive as an empty array, but an explicit null arrives as
		// null; both leave the list empty. Otherwise the directories keep the order in which they
		// were passed.
		if(cacheFile != null){
			for(File file : cacheFile){
				mImageCacheFileList.add(file);
			}
		}
	}
	
	/**
	 * Same as the form without urlType: the URL must already be resolved, so the type changes
	 * nothing here.
	 */
	public ImageTask(String url, ImageUrlType urlType, ImageType type, File saveFile) {
		this(url, type, saveFile);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public String getImageUrl(){
		return mImageUrl;
	}
	

	public int getTaskState() {
		return mTaskState;
	}
	

	public void setImageDownloadType(ImageDownloadType imageDownloadType) {
		mImageDownloadType = imageDownloadType;
	}

	
	/**
	 * Only IMAGE_TYPE_CUSTOM uses these values in getTaskIdentifier.
	 */
	public void setBitmapSize(int width, int height){
		mWidth = width;
		mHeight = height;
	}
	
	public void cancel(){
		isCancel = true;
		
		// Detaching happens before any cleanup, while mDownloadRunnable is still set. onCancel
		// clears that field later.
		removeTaskFromDownloadQueue();
		
		// Cleanup runs here when the task is idle, already done, or has no runnable. The task then
		// ends in TASK_STATE_DONE.
		if(mTaskState == TASK_STATE_DONE || mTaskState == TASK_STATE_IDLE || mDownloadRunnable == null) {
			mTaskState = TASK_STATE_DONE;
			//直接 onCancel
			onCancel();
		}
		
		//任务取消，方便gc
		mImageTaskListener = null;
	}
	
	public boolean isCancel(){
		return isCancel;
	}
	
	/** 
	* 通知将Task从下载队列中移除 
	*/ 
	private void removeTaskFromDownloadQueue(){
		// The field is read once into a local so that the null check and the call use the same
		// runnable, even if another thread changes the field meanwhile.
		ImageDownloadRunnable downloadRunnable = mDownloadRunnable;
		if(downloadRunnable != null){
			downloadRunnable.removeImageTask(this);
			mDownloadRunnable = null;
		}	
	}
	
	/** 
	* 设置图片下载监听者 
	* @param listener
	*/ 
	public void setImageLoaderListener(ImageTaskListener listener) {
		this.mImageTaskListener = listener;
	}	
	
	
	/**
	 * Example: URL "u", save file "/a/b.jpg" and IMAGE_TYPE_CUSTOM sized 100x80 give
	 * "u+/a/b.jpg+IMAGE_TYPE_CUSTOM_100x80". A crop task appends "_crop_" and the ratio, as in
	 * "_crop_1.0", and other types add nothing. It dereferences mImageSaveFile and mImageType,
	 * which onCancel sets to null, so it must be called before cancelling.
	 */
	public String getTaskIdentifier() {
		StringBuilder sb = new StringBuilder();
		sb.append(mImageUrl).append("+");
		sb.append(mImageSaveFile.getAbsolutePath()).append("+");
		sb.append(mImageType.toString());
		
		if(mImageType == ImageType.IMAGE_TYPE_CUSTOM) {		
			sb.append("_").append(mWidth).append("x").append(mHeight);
		} else if(mImageType == ImageType.IMAGE_TYPE_CROP) {
			sb.append("_crop_").append(mHeightRatioWidth);
		}
		
		return sb.toString();
	}
	
	@Override
	public void onImageLoadComplete(ImageTask imageTask) {
		// It forwards whichever task it is given, which need not be this one. It does nothing once
		// the listener has been cleared.
		if(mImageTaskListener != null){
			mImageTaskListener.onImageLoadComplete(imageTask);
		}
	}

	@Override
	public void onCancel() {
		// Dropping these references lets a cancelled task that is still held elsewhere release its
		// bitmap, files and listener.
		mImageTaskListener = null;
		if(mImageCacheFileList != null) {
			mImageCacheFileList.clear();
			mImageCacheFileList = null;
		}
		
		mBitmap = null;
        mImageSaveFile = null;		
	    mImageUrl = null;		
	    mImageType = null;		
	    mImageDownloadType = null;		    
	    mDownloadRunnable = null;
		
	}
}
