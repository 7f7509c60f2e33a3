/*
 * Keeps a single limiter for APK downloads that runs at most two tasks on a thread pool and holds
 * the rest in waiting, paused and failed collections guarded by mLock. Callers name a download by
 * ApkManager.ApkInfo. Each lookup wraps it in a throwaway ApkDownloadTask and matches stored tasks
 * with equals, so the stored instance, not the probe, is the one that gets moved. submitTask and
 * restartTask queue a task and call submitIfAllowed, which fills the free slots. onFutureDone
 * frees the slot, files the task by its download state and dispatches again. stopAllTask clears
 * everything and swaps in a fresh pool.
 */
package com.telsarel.babyting.net.apkdownloader;

import com.telsarel.babyting.net.resdownloader.KPPriorityQueue;
import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.FutureListener;
import com.telsarel.babyting.threadpool.ThreadPool;

import java.util.Iterator;
import java.util.LinkedList;

@SuppressWarnings("rawtypes")
public class ApkDownloadLimiter implements FutureListener<Object> {
	private static final int MAX_POOL_SIZE = 2;// 线程池最大线程数
	private static final int CORE_POOL_SIZE = MAX_POOL_SIZE;// 线程池线程数
	private static final int BLOCK_QUEUE_SIZE = 36;// 线程池等待队列大小(超出核心线程数的等待被执行线程的数目)
	private static final int KEEP_ALIVE_TIME = 0;// 空闲线程存活时间
	private static final int JOB_LIMIT = MAX_POOL_SIZE;// 可以并发执行的线程数

	private static ApkDownloadLimiter mInstance = null;

	/**
	 * Free slots, from JOB_LIMIT down to 0. submitIfAllowed takes one for each dispatch,
	 * onFutureDone returns one, and stopAllTask resets the count.
	 */
	private int mLimit = JOB_LIMIT;// 并发上限

	private Object mLock = new Object();
	private final KPPriorityQueue<ApkDownloadTask> mWaitJobs = new KPPriorityQueue<ApkDownloadTask>();// 等待列表
	private final LinkedList<ApkDownloadTask> mFailedJobs = new LinkedList<ApkDownloadTask>();// 失败列表
	private final LinkedList<ApkDownloadTask> mPausedJobs = new LinkedList<ApkDownloadTask>();// 暂停列表
	private final LinkedList<Future<Object>> mFutures = new LinkedList<Future<Object>>();// 执行列表
	private ThreadPool mPool;// 多线程执行池

	private ApkDownloadLimiter() {
		mPool = new ThreadPool(10,
				CORE_POOL_SIZE, MAX_POOL_SIZE, BLOCK_QUEUE_SIZE,
				KEEP_ALIVE_TIME);
	}

	public synchronized static ApkDownloadLimiter getInstance() {
		if (mInstance == null) {
			mInstance = new ApkDownloadLimiter();
		}
		return mInstance;
	}

	/**
	 * Returns false for null, for a task already waiting, or for a running task in state 1 or 3. A
	 * paused or failed copy replaces the caller's task, so the stored instance is the one
	 * requeued. The listener then gets onDownloadWait, the task is queued and dispatch is tried.
	 */
	public boolean submitTask(ApkDownloadTask iTask) {

		synchronized (mLock) {

			boolean result = false;
			if (iTask == null) {// 任务为空返回
				return result;
			}
			if (isWaitTask(iTask) != null) {// 在等待列表则返回
				return result;
			}

			// 在执行列表且正在下载或已完成则返回
			Future<Object> iFuture = isRunningTask(iTask);
			if (iFuture != null) {
				ThreadPool.Job<Object> iJob = iFuture.getJob();
				if (iJob != null && iJob instanceof ApkDownloadTask) {
					iTask = (ApkDownloadTask) iJob;

					int downloadCode = iTask.getDownloadState();
					if (downloadCode == 1
							|| downloadCode == 3) {
						return result;
					}
				}
			}

			// 在暂停列表则移出
			ApkDownloadTask iPausedTask = isPausedTask(iTask);
			if (iPausedTask != null) {
				iTask = iPausedTask;
				mPausedJobs.remove(iPausedTask);
			}

			ApkDownloadTask iFailTask = isFailedTask(iTask);
			if (iFailTask != null) {
				iTask = iFailTask;
				mFailedJobs.remove(iFailTask);
			}

			if (iTask.getApkDownloadListener() != null) {
				iTask.getApkDownloadListener().onDownloadWait(iTask.getInfo());
			}
			mWaitJobs.offer(iTask);
			submitIfAllowed(null);
			result = true;
			return result;
		}

	}

	/**
	 * Returns true only if iTask was among the tasks dispatched in this call; callers that pass
	 * null ignore the result. Example: with mLimit at 0 the loop never runs and false comes back.
	 */
	private boolean submitIfAllowed(ApkDownloadTask iTask) {
		boolean result = false;

		// 如果线程池未满且等待列表不空
		while (mLimit > 0 && mWaitJobs.size() > 0) {
			--mLimit;
			ApkDownloadTask task = mWaitJobs.poll();
			if (task != null && task.equals(iTask)) {
				result = true;
			}

			Future<Object> iFuture = mPool.submit(task, this);
			mFutures.add(iFuture);
		}

		return result;
	}

	/**
	 * 暂停下载
	 * 
	 * @param info
	 *            下载信息
	 * 
	 */
	public boolean pauseTask(ApkManager.ApkInfo info) {
		// A running download is only cancelled here; its task reaches mPausedJobs in onFutureDone
		// if its state is then 2. A waiting task is moved straight to the paused list and told
		// through onWaitPaused. Returns false if the download is neither running nor waiting.
		boolean result = true;
		synchronized (mLock) {

			ApkDownloadTask temp = new ApkDownloadTask(info);
			Future<Object> iRunning = isRunningTask(temp);
			if (iRunning != null) {
				iRunning.cancel();
			} else {
				ApkDownloadTask iWaitedTask = isWaitTask(temp);
				if (iWaitedTask != null) {
					mWaitJobs.remove(iWaitedTask);
					mPausedJobs.add(iWaitedTask);
					iWaitedTask.onWaitPaused();
				} else {// 既不在执行也不在等待，返回暂停操作失败
					result = false;
				}
			}
		}

		return result;
	}
	
	/**
	 * 重新开始之前被暂停或失败的应用下载
	 * 
	 * @param info
	 *            下载信息
	 * 
	 */
	public boolean restartTask(ApkManager.ApkInfo info) {
		// Checks the paused list before the failed list. The task is queued, and if no slot lets
		// it start at once, onRestart is called on it instead. Returns false if neither list holds
		// it.
		boolean result = true;
		synchronized (mLock) {

			ApkDownloadTask temp = new ApkDownloadTask(info);
			ApkDownloadTask iPausedTask = isPausedTask(temp);
			if (iPausedTask != null) {// 继续暂停的任务
				mPausedJobs.remove(iPausedTask);
				mWaitJobs.offer(iPausedTask);
				if (!submitIfAllowed(iPausedTask)) {
					iPausedTask.onRestart();
				}
			} else {
				ApkDownloadTask iFailTask = isFailedTask(temp);
				if (iFailTask != null) {// 继续失败的任务
					mFailedJobs.remove(iFailTask);
					mWaitJobs.offer(iFailTask);
					if (!submitIfAllowed(iFailTask)) {
						iFailTask.onRestart();
					}
				} else {
					result = false;
				}
			}
		}

		return result;

	}

	/**
	 * 获取下载任务
	 * 
	 * @param info
	 *            下载信息
	 * @return 下载任务
	 */
	public ApkDownloadTask getTask(ApkManager.ApkInfo info) {
		synchronized (mLock) {

			ApkDownloadTask iTask = null;
			// Null info gives null. Otherwise waiting, paused, failed and running tasks are
			// searched in that order.
			if (info == null) {
				return iTask;
			}

			ApkDownloadTask temp = new ApkDownloadTask(info);

			iTask = isWaitTask(temp);
			if (iTask != null) {
				return iTask;
			}

			iTask = isPausedTask(temp);
			if (iTask != null) {
				return iTask;
			}

			iTask = isFailedTask(temp);
			if (iTask != null) {
				return iTask;
			}

			Future<Object> iRunning = isRunningTask(temp);
			if (iRunning != null) {
				ThreadPool.Job<Object> iJob = iRunning.getJob();
				if (iJob != null && iJob instanceof ApkDownloadTask) {
					iTask = (ApkDownloadTask) iJob;
				}
			}
			return iTask;
		}

	}

	/**
	 * 判断任务是否在等待队列中
	 * 
	 * @param iTask
	 *            待判断的任务
	 * @return 若在则返回在任务队列中的相应任务实例，否则返回null
	 */
	private ApkDownloadTask isWaitTask(ApkDownloadTask iTask) {
		// Returns the queued instance rather than the argument, so callers act on the object
		// actually stored.
		if (iTask != null) {
			Iterator<ApkDownloadTask> iterator = mWaitJobs.iterator();
			while (iterator.hasNext()) {
				ApkDownloadTask task = iterator.next();
				if (task.equals(iTask)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * 判断任务是否在暂停的队列中
	 * 
	 * @param iTask
	 *            待判断的任务
	 * @return 若在则返回在任务队列中的相应任务实例，否则返回null
	 */
	private ApkDownloadTask isPausedTask(ApkDownloadTask iTask) {
		if (iTask != null) {
			Iterator<ApkDownloadTask> iterator = mPausedJobs.iterator();
			while (iterator.hasNext()) {
				ApkDownloadTask task = iterator.next();
				if (task.equals(iTask)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * 判断任务是否在失败队列中
	 * 
	 * @param iTask
	 *            待判断的任务
	 * @return 若在则返回在任务队列中的相应任务实例，否则返回null
	 */
	private ApkDownloadTask isFailedTask(ApkDownloadTask iTask) {
		if (iTask != null) {
			Iterator<ApkDownloadTask> iterator = mFailedJobs.iterator();
			while (iterator.hasNext()) {
				ApkDownloadTask task = iterator.next();
				if (task.equals(iTask)) {
					return task;
				}
			}
		}
		return null;

	}

	/**
	 * 判断任务是否正在执行队列中
	 * 
	 * @param iTask
	 *            待判断的任务
	 * @return 若在则返回执行列表中的相应Future，否则返回null
	 */
	private Future<Object> isRunningTask(ApkDownloadTask iTask) {
		Future<Object> result = null;
		Iterator<Future<Object>> iterator = mFutures.iterator();
		while (iterator.hasNext()) {
			Future<Object> iFuture = iterator.next();

			// Only ApkDownloadTask jobs are compared, using the job's equals against the probe.
			ThreadPool.Job<Object> jobTemp = iFuture.getJob();
			if (jobTemp instanceof ApkDownloadTask) {
				if (jobTemp.equals(iTask)) {
					result = iFuture;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 获取有效的下载任务栈大小，包括等待的任务以及正在执行的任务
	 * 
	 * @return 任务栈大小
	 */
	public int getActiveTaskSize() {
		synchronized (mLock) {
			// Paused and failed tasks are not counted.
			return mWaitJobs.size() + mFutures.size();// 返回任务栈大小
		}
	}
	
	/**
	 * 强制关闭所有任务
	 */
	public void stopAllTask() {
		synchronized (mLock) {
			mWaitJobs.clear();
			// The listener is cleared before cancel so that a cancelled future cannot reach
			// onFutureDone and refile its task or raise mLimit after the reset below.
			for(Future f:mFutures){
				f.setFutureListener(null);
				f.cancel();
			}
			mFutures.clear();
			mLimit = JOB_LIMIT;
			mPausedJobs.clear();
			mFailedJobs.clear();
			// Shutdown failures are ignored; a new pool replaces the old one either way.
			try {
				mPool.getThreadPoolExecutor().shutdown();
			} catch (Exception e) {
			}
			mPool = new ThreadPool(10,
					CORE_POOL_SIZE, MAX_POOL_SIZE, BLOCK_QUEUE_SIZE,
					KEEP_ALIVE_TIME);

		}
	}

	@Override
	public void onFutureDone(Future<Object> future) {
		synchronized (mLock) {
			mFutures.remove(future);
			// The slot comes back before routing, so the submitIfAllowed call at the end can use
			// it.
			++mLimit;
			
			ThreadPool.Job<Object> iJob = future.getJob();
			if (iJob instanceof ApkDownloadTask) {
				ApkDownloadTask iTask = (ApkDownloadTask) iJob;
				// State 4 files the task as failed, state 2 as paused, and state 3 drops its
				// listener; any other state leaves the task in no list.
				switch (iTask.getDownloadState()) {
				case 4:
					mFailedJobs.add(iTask);
					break;
				case 2:
					mPausedJobs.add(iTask);
					break;
				case 3:
					iTask.setApkDownloadListener(null);
					break;
				default:
					break;
				}
			}
			
			submitIfAllowed(null);
		}

	}

}
