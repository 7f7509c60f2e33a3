/*
 * Downloads one URL for every ImageTask attached to it and hands the decoded bitmap back to those
 * tasks. run() first marks the tasks as started (state 1) and then downloads with up to three
 * attempts. It then calls the thread-finish listener and marks the tasks done (state 2). The list
 * of tasks is shared under TASK_LOCK with add, remove and cancel calls from other threads.
 * Cancellation is polled between download steps, and the success listener gets one call per
 * decoded task identifier.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 图片下载线程，根据ImageTask->Url 来实例化一个对象
 * 
 */
public class ImageDownloadRunnable implements Runnable {

	/**
	 * Guards mImageTasks and the success listener. Every pass over the task list holds it, so
	 * adds, removes and cancel() cannot interleave with delivery.
	 */
	private final Object TASK_LOCK = new Object();
	/**
	 * Used for both the connect and the read timeout, in milliseconds (10 000 ms each).
	 */
	private final int TIME_OUT = 10 * 1000;

	/**
	 * tryCount is decremented in the finally block, so an attempt that throws and an attempt that
	 * gets a non-200 response each use up one try.
	 */
	private final int MAX_TRY_COUNT = 3;

	protected OnThreadFinishListener mOnThreadFinishListener;

	private String mUrl;
	private ArrayList<ImageTask> mImageTasks = null;
	private File mSaveFile;
	/**
	 * Set only at the very end of run(); the early return in run() leaves it false.
	 */
	private boolean isFinish = false;
	private OnImageDownloadSuccessListener mOnImageDownloadSuccessListener;

	public ImageDownloadRunnable(String url, File saveFile) {
		mSaveFile = saveFile;
		mUrl = url;
	}

	/**
	 * 添加加载对象
	 */
	public boolean addImageTask(ImageTask imageTask) {
		// The list is created on the first add. A task already present by equals() is rejected,
		// and the method returns false.
		synchronized (TASK_LOCK) {
			if (mImageTasks == null) {
				mImageTasks = new ArrayList<ImageTask>();
			}

			if (!mImageTasks.contains(imageTask)) {
				return mImageTasks.add(imageTask);
			}

			return false;
		}
	}

	/**
	 * 移除加载对象
	 */
	public boolean removeImageTask(ImageTask imageTask) {
		synchronized (TASK_LOCK) {
			// Returns false before any task was added, and also after cancel() has set the list to
			// null.
			if (mImageTasks != null) {
				return mImageTasks.remove(imageTask);
			}

			return false;
		}
	}

	/**
	 * 取消下载线程
	 */
	public void cancel() {
		// Unlinks each task from this runnable before cancelling it, then drops the list. Later
		// calls to checkTasksCancelState see no tasks and return true, so a running download stops
		// at its next check.
		synchronized (TASK_LOCK) {
			if (mImageTasks != null && mImageTasks.size() > 0) {
				for (ImageTask task : mImageTasks) {
					task.mDownloadRunnable = null;
					task.cancel();
				}
				mImageTasks.clear();
				mImageTasks = null;
			}
		}
	}

	public void setOnThreadFinishListener(OnThreadFinishListener listener) {
		mOnThreadFinishListener = listener;
	}

	@Override
	public void run() {
		// Every attached task is marked as started before the guard below runs, so tasks that end
		// up skipped are also seen as started.
		synchronized (TASK_LOCK) {
			if (mImageTasks != null && mImageTasks.size() > 0) {
				Iterator<ImageTask> iterator = mImageTasks.iterator();
				while (iterator.hasNext()) {
					ImageTask task = iterator.next();
					task.mTaskState = 1;
				}
			}
		}

		// Returns without calling the finish listener or setting isFinish if there is no file or
		// URL, if every task is cancelled or there are no tasks, or if the wifi-only setting
		// blocks every task.
		if (mSaveFile == null || mUrl == null || mUrl.equals("")
				|| checkTasksCancelState() || !checkTasksDownloadType()) {
			return;
		}

		downloadImage();

		// Fires after both success delivery and failure delivery, and before the tasks are marked
		// done.
		if (mOnThreadFinishListener != null) {
			mOnThreadFinishListener
					.onFinish();
		}

		synchronized (TASK_LOCK) {
			if (mImageTasks != null && mImageTasks.size() > 0) {
				Iterator<ImageTask> iterator = mImageTasks.iterator();
				while (iterator.hasNext()) {
					ImageTask task = iterator.next();
					task.mTaskState = 2;
				}
			}
		}

		isFinish = true;
	}

	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * 判断任务是否都已经取消
	 */
	public boolean checkTasksCancelState() {
		// Starts true, so a null or empty list counts as all cancelled. Each cancelled task gets
		// onCancel() on every call, which can happen several times per download because
		// downloadImage polls repeatedly.
		boolean isCancelAll = true;
		synchronized (TASK_LOCK) {
			if (mImageTasks != null && mImageTasks.size() > 0) {
				for (ImageTask task : mImageTasks) {
					if (task.isCancel()) {
						task.onCancel();
					} else {
						isCancelAll = false;
					}
				}
			}
			return isCancelAll;
		}
	}

	/**
	 * 检查任务中是否有下载类型为WIFI情况下只下载,
	 */
	private boolean checkTasksDownloadType() {
		boolean isDownloadAllowed = true;
		// The tasks only matter when the wifi-only preference is on and the network is not wifi.
		// In that case one task of type DOWNLOAD_2G_3G_WIFI is enough to allow the download for
		// all of them.
		if (SharedPreferencesUtil.getBoolean("key_only_download_picture_in_wifi", false)
				&& NetUtils.getNetType() != NetUtils.NetType.NET_WIFI) {
			// 所有下载任务都是wifi下载则直接返回false，以免继续下载
			isDownloadAllowed = false;
			synchronized (TASK_LOCK) {
				if (mImageTasks != null && mImageTasks.size() > 0) {
					for (ImageTask task : mImageTasks) {
						if (task.mImageDownloadType == ImageTask.ImageDownloadType.DOWNLOAD_2G_3G_WIFI) {
							isDownloadAllowed = true;
							break;
						}
					}
				}
			}
		}

		return isDownloadAllowed;
	}

	/**
	 * 下载图片操作
	 */
	private void downloadImage() {
		HttpURLConnection conn = null;

		FileOutputStream fos = null;
		InputStream is = null;
		int tryCount = MAX_TRY_COUNT;

		// The body goes to "<save path>.temp" and is renamed to the save file only after the last
		// chunk is written and flushed. A partly downloaded body therefore never sits under the
		// final name.
		File tempfile = new File(mSaveFile.getAbsolutePath() + ".temp");

		while (tryCount > 0) {
			try {

				if (checkTasksCancelState()) {
					return;
				}

				conn = getConnection(mUrl);
				if (checkTasksCancelState()) {
					return;
				}

				if (conn != null) {
					// This sets a process-wide system property, which affects later
					// HttpURLConnections as well as this one.
					System.setProperty("http.keepAlive", "false");

					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(TIME_OUT);
					conn.setUseCaches(false);
					conn.setRequestMethod("GET");

					conn.connect();

					if (checkTasksCancelState()) {
						return;
					}

					// A non-200 status skips to the finally block, uses up one try and loops
					// again.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();

						if (tempfile.exists()) {
							tempfile.delete();
						}

						// A failure here is ignored. The exists() check below then decides between
						// decoding from the saved file and decoding straight from the network
						// stream.
						try {
							tempfile.createNewFile();
						} catch (IOException e) {
						}
						if (tempfile.exists()) {
							fos = new FileOutputStream(tempfile);

							byte[] buff = new byte[1024];
							int len = is.read(buff);
							while (len != -1) {
								// Cancellation is checked before each 1024-byte chunk is written.
								// Returning here still runs the finally block, which closes both
								// streams and the connection.
								if (checkTasksCancelState()) {
									return;
								}
								fos.write(buff, 0, len);
								len = is.read(buff);
							}

							fos.flush();

							tempfile.renameTo(mSaveFile);

							if (checkTasksCancelState()) {
								return;
							}

							// The decode reads each task's own mImageSaveFile rather than this
							// argument.
							onDownloadedAndCreate(mSaveFile);
						} else {
							if (checkTasksCancelState()) {
								return;
							}
							onDownloadedAndCreate(is);
						}

						// Any 200 response ends the method here, so onDownloadFailed is not called
						// even if no bitmap could be decoded.
						return;
					}
				}

			} catch (Exception e) {
				// 下载出错时删除未完成的临时文件
				if (tempfile != null && tempfile.exists()) {
					tempfile.delete();
				}
			} finally {
				
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (conn != null) {
					conn.disconnect();
					conn = null;
				}

				tryCount--;
			}
		}

		// Reached only after all three attempts threw, got a non-200 status, or got no connection.
		onDownloadFailed();
	}

	/**
	 * 相关图片都下载到，从缓存图片生成任务结果
	 */
	private void onDownloadedAndCreate(File saveFile) {
		// Decodes at most once per task identifier. For example, tasks with identifiers A, A and B
		// cause two decodes, and the second A task reuses the first bitmap. Tasks without a
		// listener are skipped, and a failed decode leaves that task without a callback.
		synchronized (TASK_LOCK) {
			if (mImageTasks != null && mImageTasks.size() > 0) {
				HashMap<String, Bitmap> bitmapHashMap = new HashMap<String, Bitmap>();
				for (ImageTask task : mImageTasks) {
					if (task.mImageTaskListener != null) {
						final String key = task.getTaskIdentifier();
						if (bitmapHashMap.containsKey(key)) {
							task.setBitmap(bitmapHashMap.get(key));
							task.onImageLoadComplete(task);
						} else {

							Bitmap bitmap = BitmapUtils.getBitmapWithFile(task, task.mImageSaveFile);
							if (bitmap != null && !bitmap.isRecycled()) {
								task.setBitmap(bitmap);
								bitmapHashMap.put(key, bitmap);
								task.onImageLoadComplete(task);
							}
						}
					}
				}

				for (Map.Entry<String, Bitmap> entry : bitmapHashMap.entrySet()) {
					if (mOnImageDownloadSuccessListener != null) {
						mOnImageDownloadSuccessListener.onImageDownloadSuccess(
								entry.getKey(), entry.getValue());
					}
				}

				bitmapHashMap.clear();
			}
		}
	}

	/**
	 * 根据输入流生成图片
	 */
	private void onDownloadedAndCreate(InputStream in) {
		// A network stream can be read only once. When the tasks carry more than one distinct
		// identifier, the whole body is first buffered in memory so it can be decoded once per
		// identifier.
		synchronized (TASK_LOCK) {
			if (mImageTasks != null && mImageTasks.size() > 0) {

				boolean needCached = false;

				if (mImageTasks.size() > 1) {
					ArrayList<String> teskIdentifierList = new ArrayList<String>();
					for (ImageTask task : mImageTasks) {
						final String teskIdentifier = task
								.getTaskIdentifier();
						if (!teskIdentifierList.contains(teskIdentifier)) {
							teskIdentifierList.add(teskIdentifier);
						}

						// Stops as soon as a second distinct identifier appears. For identifiers
						// A, A and B, needCached becomes true at the third task.
						if (teskIdentifierList.size() > 1) {
							needCached = true;
							break;
						}
					}
				}

				if (needCached) {
					HashMap<String, Bitmap> bitmapHashMap = new HashMap<String, Bitmap>();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buff = new byte[1024];

					try {
						int len = in.read(buff);
						while (len != -1) {
							baos.write(buff, 0, len);
							len = in.read(buff);
						}

						for (ImageTask task : mImageTasks) {
							if (task.mImageTaskListener != null) {
								final String key = task.getTaskIdentifier();
								if (bitmapHashMap.containsKey(key)) {
									task.setBitmap(bitmapHashMap.get(key));
									task.onImageLoadComplete(task);
								} else {
									// Each decode gets a new stream over the full buffer, because
									// decoding consumes the stream it reads.
									ByteArrayInputStream bis = new ByteArrayInputStream(
											baos.toByteArray());

									Bitmap bitmap = BitmapUtils.getBitmapWithInputStream(task, bis);
									if (bitmap != null && !bitmap.isRecycled()) {
										task.setBitmap(bitmap);
										bitmapHashMap.put(key, bitmap);
										task.onImageLoadComplete(task);
									}
									if (bis != null) {
										try {
											bis.close();
										} catch (IOException e) {
										}
									}
								}
							}
						}

						for (Map.Entry<String, Bitmap> entry : bitmapHashMap
								.entrySet()) {
							if (mOnImageDownloadSuccessListener != null) {
								mOnImageDownloadSuccessListener
										.onImageDownloadSuccess(entry.getKey(),
												entry.getValue());
							}
						}

						bitmapHashMap.clear();
					} catch (IOException e) {

					} finally {
						try {
							if (baos != null) {
								baos.close();
							}
							baos.flush();
						} catch (IOException e) {

						}
					}
				} else {
					// With only one identifier, the first successful decode and the first task's
					// identifier are shared by every task. Unlike the other paths, this path does
					// not check whether a task has a listener.
					String key = null;
					Bitmap bitmap = null;

					for (ImageTask task : mImageTasks) {
						if (key == null) {
							key = task.getTaskIdentifier();
						}
						if (bitmap == null) {
							bitmap = BitmapUtils.getBitmapWithInputStream(task, in);
						}

						if (bitmap != null) {
							task.setBitmap(bitmap);
							task.onImageLoadComplete(task);
						}
					}

					if (mOnImageDownloadSuccessListener != null && key != null
							&& bitmap != null) {
						mOnImageDownloadSuccessListener
								.onImageDownloadSuccess(key, bitmap);
					}
				}
			}
		}
	}

	/**
	 * 下载失败，通知任务执行失败
	 */
	private void onDownloadFailed() {
		// Failure is reported through the same completion callback, with the bitmap set to null.
		// Tasks without a listener are not notified.
		synchronized (TASK_LOCK) {
			if (mImageTasks != null && mImageTasks.size() > 0) {
				for (ImageTask task : mImageTasks) {
					if (task.mImageTaskListener != null) {
						task.setBitmap(null);
						task.mImageTaskListener.onImageLoadComplete(task);
					}
				}
			}
		}
	}


	/**
	 * Chooses one of three ways to connect. On a mobile network with a system default proxy, a WAP
	 * APN whose extra info starts with cmwap, uniwap or 3gwap rewrites plain http URLs to go
	 * straight to the proxy. Other mobile cases with a proxy use an HTTP java.net.Proxy, and every
	 * other case connects directly.
	 */
	private HttpURLConnection getConnection(String url) throws IOException {
		
		if(url.startsWith("https")){
			
			// Https URLs are sent to analytics as an event before the connection is opened; the
			// connection is still made.
			UmengReport.onEvent("00010",url);
		}

		HttpURLConnection conn = null;

		// 如果有代理先使用代理
		String host = android.net.Proxy.getDefaultHost();
		String surl = new String(url);
		int port = android.net.Proxy.getDefaultPort();
		NetworkInfo networkInfo = HttpManager.getInstance().getNetworkInfo();
		int newtworkType = -1;
		String exrea = null;
		if (networkInfo != null) {
			newtworkType = networkInfo.getType();
			exrea = networkInfo.getExtraInfo();
		}
		if (newtworkType == ConnectivityManager.TYPE_MOBILE && host != null
				&& port > 0) {

			if (exrea != null
					&& (exrea.startsWith("cmwap")
							|| exrea.startsWith("uniwap") || exrea
								.startsWith("3gwap")) && surl.startsWith("http://")) {
				int start = "http://".length();
				int end = surl.indexOf('/', start);
				String domain = null;
				String file = null;

				if (end < 0) {
					domain = surl.substring(start);
					file = "";
				} else {
					domain = surl.substring(start, end);
					file = surl.substring(end);
				}

				String realurl = "http://" + host + ":" + port + file;
				URL url2 = new URL(realurl);
				HttpURLConnection ht = (HttpURLConnection) url2
						.openConnection();
				ht.setRequestProperty("X-Online-Host", domain);
				conn = ht;

			} else {
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
				URL url2 = new URL(surl);
				HttpURLConnection ht = (HttpURLConnection) url2
						.openConnection(proxy);
				conn = ht;
			}
		} else {
			URL url2 = new URL(surl);
			HttpURLConnection ht = (HttpURLConnection) url2.openConnection();
			conn = ht;
		}

		return conn;

	}

	public void setOnImageDownloadSuccessListener(
			OnImageDownloadSuccessListener listener) {
		// Set under the lock so that the delivery loops, which read the listener while holding the
		// same lock, never see it change midway.
		synchronized (TASK_LOCK) {
			mOnImageDownloadSuccessListener = listener;
		}
	}

	/**
	 * 图片下载成功监听器
	 * 
	 */
	public interface OnImageDownloadSuccessListener {
		/**
		 * 图片下载成功
		 * @param taskIdentifier 图片标识
		 * @param bitmap 图片
		 */
		public void onImageDownloadSuccess(String taskIdentifier, Bitmap bitmap);
	}
}
