/*
 * Loads network images into bitmaps for views and listeners by checking a memory cache, then a
 * local file named from the URL, and only then downloading. Each request becomes an ImageTask, and
 * tasks for the same URL share one ImageDownloadRunnable. The shared runnable is found first among
 * running downloads and then among those waiting to be submitted. New runnables wait in a pending
 * map until 500 ms pass with no new one. A handler on a worker looper then moves them into the
 * live map and onto a two-thread pool, and both maps are changed only while holding
 * IMAGE_LOADER_LOCK. The display methods keep the unfinished task in the view's tag and cancel it
 * when the same view is passed in again, so a late result for an old URL is skipped.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.view.BitmapAlphaAnimation;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载器
 *
 */
public class ImageLoader {
	
	//线程Lock对象
	private static final Object IMAGE_LOADER_LOCK = new Object();
	
	/**
	 * Created lazily by getInstance; the constructor is private, so every caller shares this one
	 * set of queues, paths and threads.
	 */
	private static ImageLoader instance;
	
	private String strExternalImageDir;//外部储存的图片存放路径。
	private String strExternalImageCacheDir;//外部储存的图片缓存存放路径。
	
	private final int POOL_SIZE = 2;// 核心线程数
	private final int MAX_POOL_SIZE = 2; // 最大线程数
	//图片下载任务队列
	private HashMap<String, ImageDownloadRunnable> mImageDownloadTaskQueue = null;
	
	private ThreadPoolExecutor mImageDownloadTaskThreadPool = null;
	/**
	 * Downloads created but not yet handed to the pool, keyed by URL. Insertion order is kept, so
	 * the handler submits them in request order, and a request for a URL found here joins the
	 * waiting runnable instead of making a new one.
	 */
	private LinkedHashMap<String, ImageDownloadRunnable> mSubmitImageDownloadTaskQueue = null;
	/**
	 * Bound to the looper of ThreadManager's sub-thread handler, so submission to the pool happens
	 * on that thread, not on the caller's thread or the main thread.
	 */
	private Handler mSubmitDownloadTaskHandler;

	private ImageLoader() {
		// Downloads handed to the pool, keyed by URL. An entry leaves when its runnable's finish
		// listener fires, when the rejection handler drops it, or when loadBitmap finds it
		// finished or cancelled.
		mImageDownloadTaskQueue = new HashMap<String, ImageDownloadRunnable>();

		// Two fixed threads (core equals max, so the zero keep-alive never applies) and a waiting
		// queue of 100. When the queue is full, the oldest waiting download is dropped without
		// running, so nothing is sent to the image tasks attached to it; it also leaves the live
		// downloads, so a later request for its URL starts a new one instead of joining it.
		mImageDownloadTaskThreadPool = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(100), new RejectedExecutionHandler() {

					@Override
					public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
						mImageDownloadTaskQueue.values().remove(executor.getQueue().poll());
						// The slot freed by poll lets r, the newest request, take its place at the
						// tail of the queue.
						executor.execute(r);
					}
				});
		
		mSubmitImageDownloadTaskQueue = new LinkedHashMap<String, ImageDownloadRunnable>();
		
		// Paths must be set before the first request, because getSaveFile builds every file
		// location from them.
		resetPath();
		mSubmitDownloadTaskHandler = new Handler(ThreadManager.getSubThreadHandler().getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// Held so that no request can add a task to a pending runnable, or create a new
				// one, while the batch is being moved.
				synchronized (IMAGE_LOADER_LOCK) {
					if (mSubmitImageDownloadTaskQueue == null || mSubmitImageDownloadTaskQueue.size() <= 0)
						return;
					
					Set<Map.Entry<String, ImageDownloadRunnable>> taskEntrys = mSubmitImageDownloadTaskQueue.entrySet();
					
					for (Map.Entry<String, ImageDownloadRunnable> taskEntry : taskEntrys) {			
						ImageDownloadRunnable downloadTask = taskEntry.getValue();
						// A runnable whose checkTasksCancelState returns true is neither recorded
						// nor run, and the clear below drops it too, so its tasks get no result.
						if (!downloadTask.checkTasksCancelState()) {
							mImageDownloadTaskQueue.put(taskEntry.getKey(), downloadTask);
							// Recorded in the live map before execute, so later requests for this
							// URL find it through loadBitmap while it still waits in the pool
							// queue.
							mImageDownloadTaskThreadPool.execute(downloadTask);
						}
					}
					
					// Empties the whole batch in one step; requests arriving after this start a
					// fresh batch and a fresh 500 ms timer.
					mSubmitImageDownloadTaskQueue.clear();
				}
			}
		};
	}

	/**
	 * 单实例
	 * 
	 * @return 对象
	 */
	public synchronized static ImageLoader getInstance() {
		// getInstance is a static synchronized method, so threads racing here still create only
		// one loader.
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
	
	public String getStrExternalImageCacheDir() {
		return strExternalImageCacheDir;
	}

	/**
	 * 重置路径
	 */
	public void resetPath() {
		// Both directories come from FileUtils' device storage; calling this again points later
		// lookups and downloads at the new locations without moving existing files.
		strExternalImageDir = FileUtils.getDeviceStorage().getExternanImagesDir();
		strExternalImageCacheDir = FileUtils.getDeviceStorage().getExternanCacheImageDir();
		
		File file;
		file = new File(strExternalImageDir);
		// Missing directories, with any missing parents, are created so image files can be stored
		// there.
		if (!file.exists())
			file.mkdirs();

		file = new File(strExternalImageCacheDir);
		if (!file.exists())
			file.mkdirs();
	}
	
	/**
	 * 通过Url，自动加载Bitmap。
	 */
	public void loadImage(String url, ImageLoadListener listener) {
		if (url == null || url.trim().length() <= 0 || !url.startsWith("http")) {
			if (listener != null)
				listener.onImageLoadFailed();
			
			return;
		}
		
		// Only a soft reference reaches the download callback, so the loader does not keep the
		// listener alive; if it has been collected when the download ends, no callback is made.
		final SoftReference<ImageLoadListener> reference = listener != null ? new SoftReference<ImageLoadListener>(listener) : null;
		
		ImageTask task = loadBitmapAsIcon(url, new ImageTaskListener() {

			@Override
			public void onImageLoadComplete(final ImageTask task) {
				ImageLoadListener listener = null;
				if (reference != null) {
					listener = reference.get();
				}
				
				if (listener != null) {
					// A UIImageLoadListener gets its result posted to the main thread; any other
					// listener is called directly on whatever thread reports completion.
					if (listener instanceof UIImageLoadListener) 
					{
						final ImageLoadListener uiListener = listener;
						ThreadManager.getMainThreadHandler().post(new Runnable() {

							@Override
							public void run() {
								if (task.getBitmap() != null && !task.getBitmap().isRecycled()) {
									uiListener.onImageLoadComplete(task.getBitmap());
								} else {
									uiListener.onImageLoadFailed();
								}
							}
						});
					} else {
						if (task.getBitmap() != null && !task.getBitmap().isRecycled())
							listener.onImageLoadComplete(task.getBitmap());
						else
							listener.onImageLoadFailed();
					}
				}
			}
		});
		
		// A bitmap already in memory or on file is set in the task before it returns and no
		// download callback follows, so the result is delivered here, on the caller's thread.
		if (task != null && task.getBitmap() != null && listener != null) {
			listener.onImageLoadComplete(task.getBitmap());
		}
	}
	
	/**
	 * Loads the image as it is; see loadImageWithType.
	 */
	public ImageTask loadImage(String url, ImageTask.ImageUrlType urlType, ImageLoaderListener listener) {
		return loadImageWithType(url, urlType, ImageTask.ImageType.IMAGE_TYPE_ORIGINAL, listener);
	}

	/**
	 * Loads the image in the given shape. The URL comes already resolved, so urlType only tells
	 * how the caller's source was written. A bitmap found in memory or on file is in the returned
	 * task at once and the listener is not called; otherwise the listener gets the task when the
	 * download ends (with a null bitmap when it failed), on the main thread when it is an
	 * ImageLoaderHandlerListener. A cancelled task is not reported.
	 */
	public ImageTask loadImageWithType(String url, ImageTask.ImageUrlType urlType, ImageTask.ImageType imageType,
			final ImageLoaderListener listener) {
		ImageTaskListener taskListener = null;
		if (listener != null) {
			taskListener = new ImageTaskListener() {

				@Override
				public void onImageLoadComplete(final ImageTask task) {
					// For ImageLoaderHandlerListener the cancel check runs on the main thread just
					// before delivery, so a cancel made after the download ended still suppresses
					// the call; other listeners get no cancel check.
					if (listener instanceof ImageLoaderHandlerListener) {
						ThreadManager.getMainThreadHandler().post(new Runnable() {

							@Override
							public void run() {
								if (!task.isCancel()) {
									listener.onImageLoadComplete(task);
								}
							}
						});
					} else {
						listener.onImageLoadComplete(task);
					}
				}
			};
		}
		// The ImageLoaderListener is wrapped because the loading path only knows
		// ImageTaskListener; with a null listener the image is still loaded, and only the returned
		// task carries the result.
		return loadBitmapWithImageType(url, imageType, taskListener);
	}

	/**
	 * 加载网络图片时候，必须使用这个接口，不然无法处理图片在任务过程中被取消的情况。
	 * 
	 * @param url
	 *            a URI for the image to load
	 * @param view
	 *            the View passed to the display listener
	 */
	public void displayImage(String url, final View view, ImageDisplayListener listener)
	{
		if (view == null) 
			return;
		
		// The tag holds the task from the previous call with this view; cancelling it makes that
		// task's posted result return early, so a recycled list row never shows the old image.
		Object object = view.getTag(R.id.tag_imagetask);
		if (object != null && object instanceof ImageTask) {
			((ImageTask) object).cancel();
			view.setTag(R.id.tag_imagetask, null);
		}
		
		// The cancel above runs before this check, so even an invalid URL stops the view's earlier
		// load.
		if (url == null || url.trim().length() <= 0 || !url.startsWith("http")) {
			if (listener != null)
				listener.onImageLoadFailed(view);
			
			return;
		}
		
		// Soft references let the view and listener be collected while the download runs; if
		// either is gone when the result arrives, the result is dropped.
		final SoftReference<View> refView = new SoftReference<View>(view);
		final SoftReference<ImageDisplayListener> reference = listener != null ? new SoftReference<ImageDisplayListener>(listener) : null;
		
		ImageTask task = loadBitmapAsIcon(url, new ImageTaskListener() {

			@Override
			public void onImageLoadComplete(final ImageTask task) {
				ThreadManager.getMainThreadHandler().post(new Runnable() {

					@Override
					public void run() {
						// Checked when the posted runnable runs, so a cancel made after the
						// download ended but before this point still suppresses the result.
						if (task.isCancel())
							return;
						View view = null;
						if (refView != null)
							view = refView.get();
						
						ImageDisplayListener listener = null;
						
						if (reference != null)
							listener = reference.get();
						
						if (listener != null && view != null) {
							Bitmap bitmap = task.getBitmap();
							if (bitmap != null && !bitmap.isRecycled())
								listener.onImageDisplay(view, bitmap);
							else
								listener.onImageLoadFailed(view);
						}
					}
				});
			}
		});
		
		// A hit from memory or file is shown at once and no tag is set, since nothing is pending;
		// otherwise the task is tagged so the next call on this view can cancel it.
		if (task.getBitmap() != null) {
			if (listener != null) {
				listener.onImageDisplay(view, task.getBitmap());
			}
		} else {
			view.setTag(R.id.tag_imagetask, task);
			
			if (listener != null) {
				listener.onImageStartDownload(view);
			}
		}
	}
	
	public void displayImage(String url, final ImageView imageView)
	{
		// A defResId of zero means no placeholder: the view is cleared instead.
		displayImage(url, imageView, 0, null);
	}
	
	public void displayImage(String url, final ImageView imageView, final int defResId)
	{
		displayImage(url, imageView, defResId, null);
	}

	/**
	 * 加载网络图片时候，必须使用这个接口，不然无法处理图片在任务过程中被取消的情况。
	 * 
	 * @param url
	 *            a URI for the image to load
	 * @param imageView
	 *            an ImageView to which the image should be bound
	 */
	public void displayImage(String url, final ImageView imageView, final int defResId, ImageLoadListener listener)
	{
		if (imageView == null) 
			return;
		
		// Same cancel-on-rebind rule as the View overload, using the same tag key.
		Object object = imageView.getTag(R.id.tag_imagetask);
		if (object != null && object instanceof ImageTask) {
			((ImageTask) object).cancel();
			imageView.setTag(R.id.tag_imagetask, null);
		}
		
		if (url == null || url.trim().length() <= 0 || !url.startsWith("http")) {
			// A positive defResId is shown as the fallback; zero or a negative value clears the
			// image, so defResId 0 leaves the view empty.
			if (defResId > 0)
				imageView.setImageResource(defResId);
			else
				imageView.setImageDrawable(null);
			
			if (listener != null)
				listener.onImageLoadFailed();
			
			return;
		}
		
		final SoftReference<ImageView> refImageView = new SoftReference<ImageView>(imageView);
		final SoftReference<ImageLoadListener> reference = listener != null ? new SoftReference<ImageLoadListener>(listener) : null;
		
		ImageTask task = loadBitmapAsIcon(url, new ImageTaskListener() {

			@Override
			public void onImageLoadComplete(final ImageTask task) {
				ImageView imageView = null;
				if (refImageView != null)
					imageView = refImageView.get();
				
				ImageLoadListener listener = null;
				if (reference != null)
					listener = reference.get();
				
				// The bitmap, view and listener are read on the completing thread and captured as
				// finals, so the posted runnable uses the values seen at completion.
				final Bitmap bitmap = task.getBitmap();
				final ImageView view = imageView;
				final ImageLoadListener uiListener = listener;
				ThreadManager.getMainThreadHandler().post(new Runnable() {

					@Override
					public void run() {
						if (task.isCancel())
							return;
						// A collected view is skipped, but a UIImageLoadListener is still told the
						// outcome.
						if (view != null) {
							if (bitmap != null && !bitmap.isRecycled()) {
								view.setImageBitmap(bitmap);
								view.clearAnimation();
								// clearAnimation stops any earlier fade before this one starts, so
								// each finished load fades in from the beginning.
								view.startAnimation(new BitmapAlphaAnimation());
							} else {
								if (defResId > 0)
									view.setImageResource(defResId);
								else
									view.setImageDrawable(null);
							}
						}
						 
						if (uiListener != null && uiListener instanceof UIImageLoadListener) {
							if (bitmap != null && !bitmap.isRecycled()) {
								uiListener.onImageLoadComplete(bitmap);
							} else {
								uiListener.onImageLoadFailed();
							}
						}
					}
				});
				
				// Listeners that are not UIImageLoadListener are called here on the completing
				// thread, before the posted update runs and without the cancel check the posted
				// runnable applies.
				if (listener != null && !(listener instanceof UIImageLoadListener)) {
					if (bitmap != null && !bitmap.isRecycled()) {
						listener.onImageLoadComplete(bitmap);
					} else {
						listener.onImageLoadFailed();
					}
				}
			}
		});
		
		// A cached bitmap is set directly, without the fade animation used for downloaded results.
		Bitmap bitmap = task.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			
			if (listener != null) {
				listener.onImageLoadComplete(bitmap);
			}
		} else {
			// The tag and the placeholder are set only when the result is still to come.
			imageView.setTag(R.id.tag_imagetask, task);
			
			if (defResId > 0)
				imageView.setImageResource(defResId);
			else
				imageView.setImageDrawable(null);
		}
	}
	
	
	public void displayImage(String url, final IImage image)
	{
		displayImage(url, image, 0, null);
	}
	
	public void displayImage(String url, final IImage image, final int defResId)
	{
		displayImage(url, image, defResId, null);
	}
	
	public void displayImage(String url, final IImage image, final int defResId, ImageLoadListener listener)
	{
		if (image == null) 
			return;
		
		// Only an IImage that is also a View can carry a tag, so for any other IImage an earlier
		// request is not cancelled and its result may still arrive.
		if (image instanceof View) {
			Object object = ((View)image).getTag(R.id.tag_imagetask);
			if (object != null && object instanceof ImageTask) {
				((ImageTask) object).cancel();
				((View)image).setTag(R.id.tag_imagetask, null);
			}
		}
		
		if (url == null || url.trim().length() <= 0 || !url.startsWith("http")) {
			if (defResId > 0)
				image.setImageResource(defResId);
			else
				image.setImageDrawable(null);
			
			if (listener != null)
				listener.onImageLoadFailed();
			
			return;
		}
		
		final SoftReference<IImage> refImage = new SoftReference<IImage>(image);
		final SoftReference<ImageLoadListener> reference = listener != null ? new SoftReference<ImageLoadListener>(listener) : null;
		
		ImageTask task = loadBitmapAsIcon(url, new ImageTaskListener() {

			@Override
			public void onImageLoadComplete(final ImageTask task) {
				IImage image = null;
				if (refImage != null)
					image = refImage.get();
				
				ImageLoadListener listener = null;
				if (reference != null)
					listener = reference.get();
				
				final Bitmap bitmap = task.getBitmap();
				final IImage view = image;
				final ImageLoadListener uiListener = listener;
				ThreadManager.getMainThreadHandler().post(new Runnable() {

					@Override
					public void run() {
						if (task.isCancel())
							return;
						if (view != null) {
							if (bitmap != null && !bitmap.isRecycled()) {
								view.setImageBitmap(bitmap);
								
								// The fade runs only for View implementations; any other IImage
								// just receives the bitmap.
								if (view instanceof View) {
									((View)view).clearAnimation();
									((View)view).startAnimation(new BitmapAlphaAnimation());
								}
							} else {
								if (defResId > 0)
									view.setImageResource(defResId);
								else
									view.setImageDrawable(null);
							}
						}
						 
						if (uiListener != null && uiListener instanceof UIImageLoadListener) {
							if (bitmap != null && !bitmap.isRecycled()) {
								uiListener.onImageLoadComplete(bitmap);
							} else {
								uiListener.onImageLoadFailed();
							}
						}
					}
				});
				
				if (listener != null && !(listener instanceof UIImageLoadListener)) {
					if (bitmap != null && !bitmap.isRecycled()) {
						listener.onImageLoadComplete(bitmap);
					} else {
						listener.onImageLoadFailed();
					}
				}
				
			}
		});
		
		Bitmap bitmap = task.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			image.setImageBitmap(bitmap);
			
			if (listener != null) {
				listener.onImageLoadComplete(bitmap);
			}
		} else {
			if (image instanceof View)
				((View)image).setTag(R.id.tag_imagetask, task);
			
			if (defResId > 0)
				image.setImageResource(defResId);
			else
				image.setImageDrawable(null);
		}
	}
	
	/**
	 * 加载网络图片时候，必须使用这个接口，不然无法处理图片在任务过程中被取消的情况。
	 * 
	 * @param url
	 *            a URI for the image to load
	 * @param view
	 *            a View whose background the image should be set as
	 */
	public void displayBackground(String url, final View view)
	{
		displayBackground(url, view, 0, null);
	}
	
	/**
	 * 加载网络图片时候，必须使用这个接口，不然无法处理图片在任务过程中被取消的情况。
	 * 
	 * @param url
	 *            a URI for the image to load
	 * @param view
	 *            a View whose background the image should be set as
	 */
	public void displayBackground(String url, final View view, final int defResId)
	{
		displayBackground(url, view, defResId, null);
	}
	
	/**
	 * 加载网络图片时候，必须使用这个接口，不然无法处理图片在任务过程中被取消的情况。
	 * 
	 * @param url
	 *            a URI for the image to load
	 * @param view
	 *            a View whose background the image should be set as
	 */
	public void displayBackground(String url, final View view, final int defResId, ImageLoadListener listener)
	{
		if (view == null) 
			return;
		
		Object object = view.getTag(R.id.tag_imagetask);
		if (object != null && object instanceof ImageTask) {
			((ImageTask) object).cancel();
			view.setTag(R.id.tag_imagetask, null);
		}
		
		// Same URL rule as the image overloads; here the fallback goes to the view's background
		// instead of an image.
		if (url == null || url.trim().length() <= 0 || !url.startsWith("http")) {
			if (defResId > 0)
				view.setBackgroundResource(defResId);
			else
				view.setBackgroundDrawable(null);
			
			if (listener != null)
				listener.onImageLoadFailed();
			
			return;
		}
		
		final SoftReference<View> refView = new SoftReference<View>(view);
		final SoftReference<ImageLoadListener> reference = listener != null ? new SoftReference<ImageLoadListener>(listener) : null;
		
		ImageTask task = loadBitmapAsIcon(url, new ImageTaskListener() {

			@Override
			public void onImageLoadComplete(final ImageTask task) {
				View view = null;
				if (refView != null)
					view = refView.get();
				
				ImageLoadListener listener = null;
				if (reference != null)
					listener = reference.get();
				
				final Bitmap bitmap = task.getBitmap();
				final View imageView = view;
				final ImageLoadListener uiListener = listener;
				ThreadManager.getMainThreadHandler().post(new Runnable() {

					@Override
					public void run() {
						if (task.isCancel())
							return;
						if (imageView != null) {
							if (bitmap != null && !bitmap.isRecycled()) {
								// Each result is wrapped in a new BitmapDrawable because a
								// background takes a Drawable, not a Bitmap.
								imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
								imageView.clearAnimation();
								imageView.startAnimation(new BitmapAlphaAnimation());
							} else {
								if (defResId > 0)
									imageView.setBackgroundResource(defResId);
								else
									imageView.setBackgroundDrawable(null);
							}
						}
						 
						if (uiListener != null && uiListener instanceof UIImageLoadListener) {
							if (bitmap != null && !bitmap.isRecycled()) {
								uiListener.onImageLoadComplete(bitmap);
							} else {
								uiListener.onImageLoadFailed();
							}
						}
					}
				});
				
				if (listener != null && !(listener instanceof UIImageLoadListener)) {
					if (bitmap != null && !bitmap.isRecycled()) {
						listener.onImageLoadComplete(bitmap);
					} else {
						listener.onImageLoadFailed();
					}
				}
				
			}
		});
		
		Bitmap bitmap = task.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			// The cached case uses the same wrapping and, like the other overloads, shows no fade.
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			
			if (listener != null) {
				listener.onImageLoadComplete(bitmap);
			}
		} else {
			view.setTag(R.id.tag_imagetask, task);
			
			if (defResId > 0)
				view.setBackgroundResource(defResId);
			else
				view.setBackgroundDrawable(null);
		}
	}

	/**
	 * 以原图类型加载Bitmap图片
	 * @param imageUrl   图片的URL
	 * @return: 图片加载任务
	 */
	private ImageTask loadBitmapAsIcon(String imageUrl, ImageTaskListener listener) {
		// The display methods and the listener form of loadImage all come through here, so they
		// all use the original image type and the Wi-Fi-only download setting from
		// loadBitmapWithImageType.
		return loadBitmapWithImageType(imageUrl, ImageTask.ImageType.IMAGE_TYPE_ORIGINAL, listener);
	}

	/**
	 * 加载Bitmap图片,并设定固定大小.<br>
	 * 
	 * @param imageUrl
	 *            图片的URL
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 * @return: 图片加载任务
	 */
	private ImageTask loadBitmapWithCustomSize(String imageUrl, int width, int height,
			ImageTaskListener listener) {
		File imageSaveFile = getSaveFile(imageUrl);
		
		
		// Width and height travel on the task, which is the object loadBitmapFromFile hands to
		// BitmapUtils, so file decoding can see them.
		ImageTask task = new ImageTask(imageUrl, ImageTask.ImageType.IMAGE_TYPE_CUSTOM, imageSaveFile);
		task.setBitmapSize(width, height);
		
		task.setImageDownloadType(ImageTask.ImageDownloadType.DOWNLOAD_ONLY_WIFI);
		
		return loadBitmap(task, listener);
	}

	/**
	 * 加载Bitmap图片,按高宽比裁剪.<br>
	 * 
	 * @param imageUrl
	 *            图片的URL
	 * @param heightRatioWidth
	 *            图片高宽比
	 * @return: 图片加载任务
	 */
	private ImageTask loadBitmapWithCropSize(String imageUrl, float heightRatioWidth, ImageTaskListener listener) {
		File imageSaveFile = getSaveFile(imageUrl);
		
		ImageTask task = new ImageTask(imageUrl, ImageTask.ImageType.IMAGE_TYPE_CROP, imageSaveFile);
		// The height-to-width ratio is written straight into the task field, for example 0.5 for
		// an image half as tall as it is wide.
		task.mHeightRatioWidth = heightRatioWidth;
		
		task.setImageDownloadType(ImageTask.ImageDownloadType.DOWNLOAD_ONLY_WIFI);
		
		return loadBitmap(task, listener);
	}

	/**
	 * 按指定的图片类型加载Bitmap图片
	 * @return: 图片加载任务
	 */
	private ImageTask loadBitmapWithImageType(String url, ImageTask.ImageType imageType, ImageTaskListener listener) {
		File imageSaveFile = getSaveFile(url);
		ImageTask task = new ImageTask(url, imageType, imageSaveFile);
		
		// Like the custom and crop builders, this marks the task DOWNLOAD_ONLY_WIFI; only
		// downloadImageFile picks DOWNLOAD_2G_3G_WIFI.
		task.setImageDownloadType(ImageTask.ImageDownloadType.DOWNLOAD_ONLY_WIFI);
		
		return loadBitmap(task, listener);
	}
	
	public File getSaveFile(String url) {
		// A file already in the image directory wins; otherwise the cache-directory path is
		// returned even when no file is there yet, and that is the file handed to a new download.
		String strSaveName = getFileName(url);
		
		File imageSaveFile = new File(strExternalImageDir, strSaveName);
		
		if (!imageSaveFile.exists()) {
			imageSaveFile = new File(strExternalImageCacheDir, strSaveName);
		}
		
		return imageSaveFile;
	}
	/**
	 * 加载Bitmap.<br>
	 * 获取Bitmap流程的入口方法.先从缓存或文件读取，否则从网络下载.
	 * 
	 * @return: 图片加载任务
	 */
	private ImageTask loadBitmap(ImageTask task, ImageTaskListener listener) {

		// Memory and file are tried before the lock is taken, so a cached hit does not wait on
		// other threads' queue work.
		Bitmap bitmap = loadBitmapFromFile(task);
		if (bitmap != null) {
			task.mTaskState = 2;
			task.setBitmap(bitmap);
		} else {
			ImageDownloadRunnable downloadTask = null;

			synchronized (IMAGE_LOADER_LOCK) {
				downloadTask = mImageDownloadTaskQueue.get(task.mImageUrl);
				// A live download is joined only while it is unfinished and not cancelled; a
				// finished or cancelled one is removed from the map so a new download can be set
				// up below.
				if (downloadTask != null) {
					if (!downloadTask.isFinish()
							&& !downloadTask.checkTasksCancelState()) {
						downloadTask.addImageTask(task);
						task.setImageLoaderListener(listener);
						task.mTaskState = 1;
						
						return task;
					} else {
						mImageDownloadTaskQueue.remove(task.mImageUrl);
					}
				}
				
				// Set before loadBitmapFromNet, which may attach the task to a runnable that will
				// report to this listener.
				task.setImageLoaderListener(listener);
				
				loadBitmapFromNet(task);
			}
		}
		
		return task;
	}
	
	public ImageTask downloadImageFile(String url, File imageSaveFile, ImageTaskListener listener)
	{
		ImageTask task = null;
		
		// When the file already exists nothing is downloaded and null is returned, so callers must
		// handle a null task.
		if (!imageSaveFile.exists()) {
			task = new ImageTask(url, ImageTask.ImageType.IMAGE_TYPE_ORIGINAL, imageSaveFile);
			task.setImageDownloadType(ImageTask.ImageDownloadType.DOWNLOAD_2G_3G_WIFI);
			task.setImageLoaderListener(listener);
			// Unlike loadBitmap, this skips the memory and file lookup and goes straight to
			// joining or creating a download for the URL.
			task = loadBitmapFromNet(task);
		}
		
		return task;
	}
	
	public Bitmap loadBitmapFromFile(String strFile)
	{
		// The task only carries the file, so the shared cache-then-file lookup can be reused for a
		// bare path.
		ImageTask task = new ImageTask("", null, new File(strFile));
		
		return loadBitmapFromFile(task);
	}
	/**
	 * 从内存缓存或图片文件加载Bitmap.<br>
	 * 
	 * @return: 图片，加载失败时为null
	 */
	private Bitmap loadBitmapFromFile(ImageTask task) {
		Bitmap bitmap = null;
		// Memory is checked before the file so a decoded bitmap is reused; a fresh decode is
		// stored under the same identifier, so the next request for it hits memory.
		bitmap = ImageCacheService.getInstance().getBitmap(task.getTaskIdentifier());
		
		if (bitmap == null) {
			bitmap = BitmapUtils.getBitmapWithFile(task, task.mImageSaveFile);
			if (bitmap != null) {
				ImageCacheService.getInstance().putBitmap(task.getTaskIdentifier(), bitmap);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 从网络加载Bitmap.<br>
	 * 同一URL的任务共用一个下载任务，新的下载任务延迟提交到线程池.
	 * 
	 * @return: 图片加载任务
	 */
	private ImageTask loadBitmapFromNet(final ImageTask task) {
		synchronized (IMAGE_LOADER_LOCK) {
			// The search order is live downloads, then pending ones, then a new runnable, so
			// requests for one URL share whichever runnable is already recorded.
			ImageDownloadRunnable downloadRunnable = mImageDownloadTaskQueue.get(task.mImageUrl);
			if (downloadRunnable != null) {
				downloadRunnable.addImageTask(task);
				task.mDownloadRunnable = downloadRunnable;
			}
			else
			{
				downloadRunnable = mSubmitImageDownloadTaskQueue.get(task.mImageUrl);
				if(downloadRunnable != null){
					downloadRunnable.addImageTask(task);
					task.mDownloadRunnable = downloadRunnable;
				} else {
					downloadRunnable = new ImageDownloadRunnable(task.mImageUrl, task.mImageSaveFile);
					downloadRunnable.setOnThreadFinishListener(new OnThreadFinishListener() {
						
						@Override
						public void onFinish() {
							synchronized (IMAGE_LOADER_LOCK) {
								// Removing the URL here means a later request reads the saved file
								// or starts fresh, instead of joining a finished runnable.
								mImageDownloadTaskQueue.remove(task.mImageUrl);
							}
						}
					});
					
					downloadRunnable.setOnImageDownloadSuccessListener(new ImageDownloadRunnable.OnImageDownloadSuccessListener() {
						
						@Override
						public void onImageDownloadSuccess(String url, Bitmap bitmap) {
							// A successful download is cached under its URL.
							ImageCacheService.getInstance().putBitmap(url, bitmap);
						}
					});
					
					downloadRunnable.addImageTask(task);
					task.mDownloadRunnable = downloadRunnable;
					mSubmitImageDownloadTaskQueue.put(task.mImageUrl, downloadRunnable);
					// Removing the pending message before sending a new one restarts the 500 ms
					// timer: with new URLs at 0, 300 and 600 ms, the batch is submitted at 1100
					// ms.
					mSubmitDownloadTaskHandler.removeMessages(0);
					mSubmitDownloadTaskHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
		}
		return task;
	}
	
	public static String getFileName(String url)
	{
		return MurmurHash.hash(url) + "_" + getFileNameByUrl(url);
	}
	
	/**
	 * 根据网络地址，取得文件的名字
	 *
	 * @param strUrl 网络地址
	 * @return 文件的名字
	 */
	private static String getFileNameByUrl(String strUrl) {
		// With no "/" in the string, lastIndexOf gives -1 and the whole string is kept; a URL
		// ending in "/" yields an empty name.
		return strUrl != null && !strUrl.equals("") ? strUrl.substring(strUrl.lastIndexOf("/") + 1) : "";
	}

}
