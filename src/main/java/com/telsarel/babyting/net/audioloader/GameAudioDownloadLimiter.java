package com.telsarel.babyting.net.audioloader;

import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.FutureListener;
import com.telsarel.babyting.threadpool.ThreadPool;

import java.util.LinkedList;

/**
 * Runs the competition voice downloads, two at a time; the pages cancel them all when they stop.
 */
public class GameAudioDownloadLimiter implements FutureListener<Object> {

	private static GameAudioDownloadLimiter mInstance = null;

	private final LinkedList<Future<Object>> mFutures = new LinkedList<Future<Object>>();
	private final ThreadPool mPool;

	private GameAudioDownloadLimiter() {
		mPool = new ThreadPool(10, 2, 2, 36, 0);
	}

	public synchronized static GameAudioDownloadLimiter getInstance() {
		if (mInstance == null) {
			mInstance = new GameAudioDownloadLimiter();
		}
		return mInstance;
	}

	public synchronized void submit(GameAudioDownloadTask aTask) {
		mFutures.add(mPool.submit(aTask, this));
	}

	/**
	 * Cancelled downloads stop at their next check and report nothing.
	 */
	public synchronized void cancelAllTask() {
		for (Future<Object> iFuture : mFutures) {
			iFuture.cancel();
		}
		mFutures.clear();
	}

	@Override
	public synchronized void onFutureDone(Future<Object> future) {
		mFutures.remove(future);
	}
}
