package com.telsarel.babyting.recorder.pcmmix.bgdownload;

import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.FutureListener;
import com.telsarel.babyting.threadpool.ThreadPool;

/**
 * Runs one background-music job at a time for the recording preview: a new job replaces the one
 * running, and resetJob drops it. The one listener is read when the job reports.
 */
public class BgDownloadAndConvertLimiter implements FutureListener<Object> {

	private static BgDownloadAndConvertLimiter mInstance = null;

	private final Object mLock = new Object();
	private final ThreadPool mPool;
	private Future<Object> mFuture = null;
	private volatile BgDownloadAndConvertTask.OnBgDownloadAndConvertListener mListener = null;

	private BgDownloadAndConvertLimiter() {
		mPool = new ThreadPool(10, 1, 1, 4, 0);
	}

	public synchronized static BgDownloadAndConvertLimiter getInstance() {
		if (mInstance == null) {
			mInstance = new BgDownloadAndConvertLimiter();
		}
		return mInstance;
	}

	public void setOnBgDownloadAndConvertListener(BgDownloadAndConvertTask.OnBgDownloadAndConvertListener aListener) {
		mListener = aListener;
	}

	BgDownloadAndConvertTask.OnBgDownloadAndConvertListener getListener() {
		return mListener;
	}

	public void submit(BgDownloadAndConvertTask aTask) {
		synchronized (mLock) {
			resetJob();
			mFuture = mPool.submit(aTask, this);
		}
	}

	/**
	 * The task not yet finished, or null.
	 */
	public BgDownloadAndConvertTask getRunningTask() {
		synchronized (mLock) {
			return mFuture != null ? (BgDownloadAndConvertTask) mFuture.getJob() : null;
		}
	}

	/**
	 * Cancels the job; it stops at its next check and reports nothing.
	 */
	public void resetJob() {
		synchronized (mLock) {
			if (mFuture != null) {
				mFuture.cancel();
				mFuture = null;
			}
		}
	}

	@Override
	public void onFutureDone(Future<Object> future) {
		synchronized (mLock) {
			if (mFuture == future) {
				mFuture = null;
			}
		}
	}
}
