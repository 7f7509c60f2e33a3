package com.telsarel.babyting.recorder;

import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.FutureListener;
import com.telsarel.babyting.threadpool.ThreadPool;

import java.util.LinkedList;

/**
 * 录音保存（转 MP3）队列：一次转一个录音，同一录音不会重复排队。监听只有一个，页面在
 * 暂停时清掉它，任务回调时取当时的监听。
 */
public class PcmToMp3Limiter implements FutureListener<Object> {

	private static PcmToMp3Limiter mInstance = null;

	private final Object mLock = new Object();
	/** 等待和正在转码的任务 */
	private final LinkedList<PcmToMp3Task> mTasks = new LinkedList<PcmToMp3Task>();
	private final ThreadPool mPool;
	private volatile PcmToMp3Task.PcmToMp3TaskListener mListener = null;

	private PcmToMp3Limiter() {
		mPool = new ThreadPool(10, 1, 1, 36, 0);
	}

	public synchronized static PcmToMp3Limiter getInstance() {
		if (mInstance == null) {
			mInstance = new PcmToMp3Limiter();
		}
		return mInstance;
	}

	public void setPcmToMp3TaskListener(PcmToMp3Task.PcmToMp3TaskListener aListener) {
		mListener = aListener;
	}

	PcmToMp3Task.PcmToMp3TaskListener getPcmToMp3TaskListener() {
		return mListener;
	}

	/**
	 * A recording that is waiting or being converted already is not queued again.
	 */
	public void submit(PcmToMp3Task aTask) {
		synchronized (mLock) {
			if (aTask == null || isWorkingTask(aTask.getUserStory().localId) != null) {
				return;
			}
			mTasks.add(aTask);
			mPool.submit(aTask, this);
		}
	}

	/**
	 * The waiting or running task of the recording with this local id, or null.
	 */
	public PcmToMp3Task isWorkingTask(long aLocalId) {
		synchronized (mLock) {
			for (PcmToMp3Task iTask : mTasks) {
				if (iTask.getUserStory().localId == aLocalId) {
					return iTask;
				}
			}
			return null;
		}
	}

	/**
	 * True while a save from the recording page is unfinished: its recording goes on to be
	 * uploaded. Tasks that only redo an interrupted save do not count.
	 */
	public boolean hasWillUploadTask() {
		synchronized (mLock) {
			for (PcmToMp3Task iTask : mTasks) {
				if (!iTask.is_createForError()) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void onFutureDone(Future<Object> future) {
		synchronized (mLock) {
			mTasks.remove(future.getJob());
		}
	}
}
