/*
 * Queues resource download tasks and runs at most two at a time on its own thread pool. Each task
 * moves between waiting, running, paused and failed collections, all under one lock. submit,
 * startPauseTask and startFailTask put a task in the priority queue and call submitIfAllowed,
 * which hands tasks to the pool while free slots remain. onFutureDone gives the slot back, files
 * the finished task by its state and dispatches the next one. Each task's download listener is set
 * to this limiter, which passes the callbacks on to the listener given through
 * setDownloadListener.
 */
package com.telsarel.babyting.miaomiao;

import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.FutureListener;
import com.telsarel.babyting.threadpool.ThreadPool;

import java.util.LinkedList;
import java.util.PriorityQueue;

/**
 * 资源下载限流器 缓存中间类
 * 
 */
public class SISResourceDownloadLimiter implements FutureListener, SISResourceDownloadTask.SISResourseDownloadListener {

	private final int mPoolCoreSize = 2;// 线程池最大线程数
	/**
	 * Free slots: submitIfAllowed takes one for each task it dispatches and onFutureDone returns
	 * one. Example: with two tasks running it is 0, so a third task waits until a completion
	 * raises it to 1.
	 */
	private int mLimitSize = mPoolCoreSize;//可以并发执行的线程数
	/**
	 * Guards the four collections and mLimitSize; the synchronized listener callbacks below lock
	 * the instance itself, not this object.
	 */
	private Object lock = new Object();
	/**
	 * Dequeued in the tasks' natural ordering, since the PriorityQueue is built without a
	 * comparator.
	 */
	private PriorityQueue<SISResourceDownloadTask> mWaitExcutieJobs;//等待列表
	/**
	 * Holds futures, not tasks; lookups read the task back through getJob().
	 */
	private LinkedList<Future<?>> mExcutingJobs;			//执行列表
	private LinkedList<SISResourceDownloadTask> mPauseJobs;//暂停列表
	private LinkedList<SISResourceDownloadTask> mFailJobs;	//失败列表
	private ThreadPool mPool;	//线程池
	private SISResourceDownloadTask.SISResourseDownloadListener mDownloadListener;//面向ＵＩ用户

	public void setDownloadListener(SISResourceDownloadTask.SISResourseDownloadListener iListener) {
		mDownloadListener = iListener;
	}

	SISResourceDownloadLimiter() {
		mWaitExcutieJobs = new PriorityQueue<SISResourceDownloadTask>();
		mExcutingJobs = new LinkedList<Future<?>>();
		mPauseJobs = new LinkedList<SISResourceDownloadTask>();
		mFailJobs = new LinkedList<SISResourceDownloadTask>();
		mPool = new ThreadPool(10, mPoolCoreSize, mPoolCoreSize, 30, 0);
	}

	/**
	 * Returns false for null or for a task already held in any collection. Otherwise it makes this
	 * limiter the task's listener, queues the task and dispatches as far as the free slots allow,
	 * so the task may already be running when this returns.
	 */
	public boolean submit(SISResourceDownloadTask iTask) {
		boolean result = false;
		synchronized (lock) {
			if (iTask != null && !contain(iTask)) {
				iTask.setDownloadListener(this);
				mWaitExcutieJobs.offer(iTask);
				submitIfAllowed();
				result = true;
			}
		}

		return result;
	}

	private void submitIfAllowed() {
		// Loops until the slots run out or the queue empties, so one call may dispatch several
		// tasks, e.g. two when the limiter was idle.
		while (mLimitSize > 0 && !mWaitExcutieJobs.isEmpty()) {
			SISResourceDownloadTask iTask;
			mLimitSize--;
			iTask = mWaitExcutieJobs.poll();
			//TODO:为什么有时候iTask为空
			if (iTask != null) {
				//设置状态
				iTask.setDownloadState(SISResourceDownloadTask.SISRecourseDownloadState.State_Downloading);
				// The limiter is passed as the future's listener; onFutureDone is where the slot
				// comes back.
				Future<?> iFuture = mPool.submit(iTask, this);
				mExcutingJobs.add(iFuture);
			}
		}
	}

	/**
	 * Waiting, paused and failed tasks are matched with equals through contains; running ones are
	 * matched by identifier.
	 */
	private boolean contain(SISResourceDownloadTask iTask) {
		if (mWaitExcutieJobs.contains(iTask) || mPauseJobs.contains(iTask) || mFailJobs.contains(iTask)) {
			return true;
		}
		for (Future<?> iFuture : mExcutingJobs) {
			ThreadPool.Job<?> iJob = iFuture.getJob();
			if (iJob != null && iJob instanceof SISResourceDownloadTask) {
				SISResourceDownloadTask thisTask = (SISResourceDownloadTask) iJob;
				if(thisTask.getIdentifier()==iTask.getIdentifier()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves the paused task with this identifier, restarted, into the waiting queue and tries to
	 * dispatch it; returns false if no paused task has that identifier.
	 */
	public boolean startPauseTask(long identifier) {
		boolean result = false;
		synchronized (lock) {
			int index = getPauseTaskIndex(identifier);
			if (index > -1) {
				mWaitExcutieJobs.add(mPauseJobs.remove(index).restart());
				submitIfAllowed();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Looks in the running futures first; only if none matches does it search the waiting queue.
	 */
	public void pauseTask(long identifer) {
		synchronized (lock) {
			int size = mExcutingJobs.size();
			int i = 0;
			for (; i < size; i++) {
				Future<?> iFuture = mExcutingJobs.get(i);
				ThreadPool.Job<?> iJob = iFuture.getJob();
				if (iJob != null && iJob instanceof SISResourceDownloadTask) {
					SISResourceDownloadTask iTask = (SISResourceDownloadTask) iJob;
					if (iTask.getIdentifier() == identifer) {
						iTask.pause();
						iFuture.cancel();
						mPauseJobs.add(iTask);
						break;
					}
				}
			}

			// i reaches size only when the loop did not break, meaning no running task matched.
			if (i >= size) {
				SISResourceDownloadTask tTask = null;
				for (SISResourceDownloadTask iTask : mWaitExcutieJobs) {
					if (iTask.getIdentifier() == identifer) {
						tTask = iTask;
						iTask.pause();
						mPauseJobs.add(iTask);
						break;
					}
				}

				// Removed after the loop because removing from the queue while iterating over it
				// would throw ConcurrentModificationException.
				if (tTask != null) {
					mWaitExcutieJobs.remove(tTask);
				}
			} else {
				// The cancelled future leaves the running list here; its task was already added to
				// mPauseJobs.
				mExcutingJobs.remove(i);
			}
		}

	}

	/**
	 * Same steps as startPauseTask, applied to the failed list.
	 */
	public boolean startFailTask(long identifer) {
		boolean result = false;
		synchronized (lock) {
			int index = getFailTaskIndex(identifer);
			if (index > -1) {
				SISResourceDownloadTask iTask = mFailJobs.remove(index)
						.restart();
				mWaitExcutieJobs.add(iTask);
				submitIfAllowed();
				result = true;
			}
		}
		return result;
	}
	
	//获得对应的任务
	public SISResourceDownloadTask getTask(long identifer) {
		// Searches waiting, paused, failed and then running tasks; returns null if the identifier
		// is in none of them.
		synchronized (lock) {
			for (SISResourceDownloadTask iTask : mWaitExcutieJobs) {
				if (iTask.getIdentifier() == identifer) {
					return iTask;
				}
			}
			for(SISResourceDownloadTask iTask : mPauseJobs){
				if(iTask.getIdentifier() == identifer){
					return iTask;
				}
			}
			for(SISResourceDownloadTask iTask : mFailJobs){
				if(iTask.getIdentifier() == identifer){
					return iTask;
				}
			}
			for (Future<?> iFuture : mExcutingJobs) {
				ThreadPool.Job<?> iJob = iFuture.getJob();
				if (iJob != null && iJob instanceof SISResourceDownloadTask) {
					SISResourceDownloadTask thisTask = (SISResourceDownloadTask) iJob;
					if(thisTask.getIdentifier() == identifer){
						return thisTask;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Index of the first paused task with this identifier, or -1. It takes no lock itself;
	 * startPauseTask calls it while holding lock.
	 */
	public int getPauseTaskIndex(long identifer) {
		int result = -1;
		int size = mPauseJobs.size();
		SISResourceDownloadTask iTask;
		for (int i = 0; i < size; i++) {
			iTask = mPauseJobs.get(i);
			if (iTask.getIdentifier() == identifer) {
				result = i;
				break;
			}
		}
		return result;
	}

	public int getFailTaskIndex(long identifer) {
		int result = -1;
		int size = mFailJobs.size();
		SISResourceDownloadTask iTask;
		for (int i = 0; i < size; i++) {
			iTask = mFailJobs.get(i);
			if (iTask.getIdentifier() == identifer) {
				result = i;
				break;
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onFutureDone(Future future) {
		synchronized (lock) {
			if (future != null) {
				// Gives the slot back before filing the task, so the submitIfAllowed call at the
				// end can start the next waiting task.
				mExcutingJobs.remove(future);
				mLimitSize++;
				ThreadPool.Job<?> iJob = future.getJob();
				if (iJob != null && iJob instanceof SISResourceDownloadTask) {
					SISResourceDownloadTask iTask = (SISResourceDownloadTask) iJob;
					// Failed tasks go to mFailJobs. A paused task is added only if pauseTask has
					// not already put it in mPauseJobs. A successful task drops its listener so it
					// stops reporting here.
					SISResourceDownloadTask.SISRecourseDownloadState iState = iTask.getDownloadState();
					if (iState == SISResourceDownloadTask.SISRecourseDownloadState.State_Fail) {
						mFailJobs.add(iTask);
					} else if (iState == SISResourceDownloadTask.SISRecourseDownloadState.State_Pause && !mPauseJobs.contains(iTask)) {
						mPauseJobs.add(iTask);
					} else if(iState == SISResourceDownloadTask.SISRecourseDownloadState.State_Success){
						iTask.setDownloadListener(null);
					}
				}
			}
			// Runs even when future is null, so any free slot is still used.
			submitIfAllowed();
		}

	}

	/**
	 * Only running tasks save their state; waiting, paused and failed tasks are left as they are.
	 */
	public void onAppExit() {
		synchronized (lock) {
			for(Future<?> f : mExcutingJobs){
				ThreadPool.Job<?> jobTemp = f.getJob();
				if(jobTemp instanceof SISResourceDownloadTask){
					SISResourceDownloadTask task = (SISResourceDownloadTask) jobTemp;
					task.saveState();
				}
			}
		}
	}

	/**
	 * Passes the event to the UI listener when one is set; nothing is reported otherwise.
	 */
	@Override
	public synchronized void onDownloadStart(SISResourceDownloadTask iTask) {
		if (mDownloadListener != null) {
			mDownloadListener.onDownloadStart(iTask);
		}
	}

	@Override
	public synchronized void onDownloading(long cursize, long totalsize,SISResourceDownloadTask iTask) {
		if(mDownloadListener != null){
			mDownloadListener.onDownloading(cursize, totalsize, iTask);
		}
	}

	@Override
	public synchronized void onDownloadSuccess(SResource iResource, SISResourceDownloadTask iTask) {
		if(mDownloadListener != null){
			mDownloadListener.onDownloadSuccess(iResource, iTask);
		}
	}

	@Override
	public void onDownloadFail(String err, SISResourceDownloadTask iTask) {
		if(mDownloadListener != null){
			mDownloadListener.onDownloadFail(err, iTask);
		}
	}
	
}
