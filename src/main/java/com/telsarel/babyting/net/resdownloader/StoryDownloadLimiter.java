/*
 * Keeps story download tasks in a waiting priority queue, a paused queue, a failed queue and a
 * list of futures running on a thread pool, and lets no more than LimitMax of them run at once.
 * Nearly every method that changes these holds `lock`, and submitTasksIfAllowed moves tasks from
 * the waiting queue onto the pool while free slots remain. When a pooled job ends, onFutureDone
 * recomputes the free slots from LimitMax minus running and still-pausing futures, then pulls more
 * work. As each running task's download listener, it passes start, progress, finish, failure and
 * unzip events to one optional listener, files failed tasks in the failed queue, and hands
 * finished stories to weakly held pages. mNeedRefresh is raised when the set of tasks changes, so
 * lists know to reload.
 */
package com.telsarel.babyting.net.resdownloader;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.FutureListener;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.ui.controller.SettingController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 文件下载个数并发限制 采用优先级队列维护
 */
public class StoryDownloadLimiter implements FutureListener,StoryDownloadListener {

	/**
	 * Result of submit: NOT_USED for a null task or a task without a story, HAS_THIS_TASK when the
	 * task is already in one of the four places (addDownloadTask also returns it for some local
	 * types), SUCESS once the task is queued.
	 */
	public enum TaskStatusResult {
		NOT_USED, HAS_THIS_TASK, SUCESS
	}

	/**
	 * A page of downloaded stories; it is handed each story whose download has finished.
	 */
	public interface DownloadedViewLs {
		void onDownloadItem(DownloadDataItem item);
	}

	/**
	 * Told of each failed download, e.g. to explain a missing SD card or a full storage.
	 */
	public interface DowloadFailViewLs {
		void onDownloadFail(StoryDownloadTask.FailStatusCode failStatusCode, Story story);
	}

	private final ThreadPool mPool;
	/**
	 * Decremented for each task handed to the pool, and recomputed in onFutureDone as LimitMax
	 * minus running and pausing futures; with LimitMax 2, one running and none pausing it becomes
	 * 1.
	 */
	private int mLimit;// 可用的并发数
	/**
	 * Tasks waiting for a free slot; submitTasksIfAllowed polls them from here.
	 */
	private final KPPriorityQueue<StoryDownloadTask> mJobs = new KPPriorityQueue<StoryDownloadTask>();
	/* 暂停的任务 */
	private final KPPriorityQueue<StoryDownloadTask> mPausedJobs = new KPPriorityQueue<StoryDownloadTask>();
	/* 下载失败的任务 */
	private final KPPriorityQueue<StoryDownloadTask> mFailedJobs = new KPPriorityQueue<StoryDownloadTask>();

	/**
	 * Futures of tasks handed to the pool; their jobs are searched to find running tasks, and
	 * their count is taken from LimitMax when free slots are recomputed.
	 */
	private final LinkedList<Future<?>> mFutures = new LinkedList<Future<?>>();
	/* 正在下载的Task暂停时，添加至等待列表，完成时从此列表删除 */
	private final LinkedList<Future<?>> mWaitPauseFutures = new LinkedList<Future<?>>();
	/**
	 * Ceiling on concurrent downloads; setLimitMax caps it at Cnt_JobLimit.
	 */
	private volatile int LimitMax = 1;

	/**
	 * Pool settings used by getInstance; Cnt_JobLimit is both the shared limiter's limit and the
	 * cap applied in setLimitMax.
	 */
	public static final int Cnt_corePoolSize = 2;
	public static final int Cnt_maximumPoolSize = 2;
	public static final int Cnt_BlockQueueSize = 36;
	public static final int KEEP_ALIVE_TIME = 0;
	public static final int Cnt_JobLimit = 2;

	/**
	 * Guards the four task collections and mWaitPauseFutures; pool callbacks such as onFutureDone
	 * and onDowloadFail take it too.
	 */
	private Object lock = new Object();

	/**
	 * @param pool
	 *            线程池
	 * @param limit
	 *            限制并发个数
	 */
	public StoryDownloadLimiter(final ThreadPool pool, int limit) {
		mPool = pool;
		mLimit = limit;
		LimitMax = limit;
	}

	private static StoryDownloadLimiter mStoryDownloadLimiter;

	/**
	 * Builds the shared limiter with its own pool on first call; the method is synchronized on the
	 * class, so two first callers cannot make two pools.
	 */
	public static synchronized StoryDownloadLimiter getInstance() {
		if (mStoryDownloadLimiter == null) {
			ThreadPool pool = new ThreadPool(10, Cnt_corePoolSize, Cnt_maximumPoolSize,
					Cnt_BlockQueueSize, KEEP_ALIVE_TIME);
			mStoryDownloadLimiter = new StoryDownloadLimiter(pool, Cnt_JobLimit);
		}
		return mStoryDownloadLimiter;
	}

	/**
	 * Single listener; setOnDownloadListener replaces it, and while it is null the forwarding
	 * callbacks drop their events.
	 */
	private OnDownloadListener mOnDownloadListener = null;
	private DowloadFailViewLs mDowloadFailViewLs = null;
	/** Weak, so that a page that is gone is not kept; the pages never unregister. */
	private final ArrayList<WeakReference<DownloadedViewLs>> mDownloadedViews = new ArrayList<WeakReference<DownloadedViewLs>>();
	/** Set when the set of downloading or downloaded stories changed; lists read and clear it. */
	private volatile boolean mNeedRefresh = false;

	/**
	 * Only one fail listener is held; a later call replaces it, and null turns the notices off.
	 */
	public void setDownloadFailListener(DowloadFailViewLs aDowloadFailViewLs) {
		mDowloadFailViewLs = aDowloadFailViewLs;
	}

	/**
	 * Adds a page to tell of finished downloads; a page registered already is not added again.
	 */
	public void registerDownloadedView(DownloadedViewLs aView) {
		// Locks the list itself rather than `lock`, the same monitor onDownloadFinish uses when it
		// notifies pages; the duplicate check compares by identity.
		synchronized (mDownloadedViews) {
			for (WeakReference<DownloadedViewLs> ref : mDownloadedViews) {
				if (ref.get() == aView) {
					return;
				}
			}
			mDownloadedViews.add(new WeakReference<DownloadedViewLs>(aView));
		}
	}

	/**
	 * A plain read; callers clear the flag afterwards with setNeedRefresh(false).
	 */
	public boolean isNeedRefresh() {
		return mNeedRefresh;
	}

	public void setNeedRefresh(boolean aNeedRefresh) {
		mNeedRefresh = aNeedRefresh;
	}

	/**
	 * 设置下载监听
	 */
	public void setOnDownloadListener(OnDownloadListener aOnDownloadListener) {
		synchronized (lock) {
			this.mOnDownloadListener = aOnDownloadListener;
		}
	}

	/**
	 * @brief 限制文件下载队列个数上限
	 * @param cnt
	 *            上限个数
	 */
	public void setLimitMax(int cnt) {
		// With setLimitMax(5), LimitMax and mLimit both become 2. Running futures are cancelled
		// but stay in mFutures, so onFutureDone still finds them and re-queues their jobs.
		synchronized (lock) {
			this.LimitMax = cnt;
			if (LimitMax > Cnt_JobLimit)
				LimitMax = Cnt_JobLimit;
			mLimit = LimitMax;
			// Cancel type 1 is what onFutureDone checks to restart the job and put it back in the
			// waiting queue.
			for (final Future<?> future : mFutures) {
				future.cancel(1);
			}
		}
	}

	/**
	 * @brief 删除任务
	 * @param aItem
	 *            需删除任务
	 * @return 被删除的任务，未找到返回null
	 */
	public StoryDownloadTask deleteJob(Story aItem) {
		// Searches waiting, running, paused, then failed tasks, and stops and removes only the
		// first match by Story.equals. mNeedRefresh is raised even when nothing matches.
		synchronized (lock) {
			mNeedRefresh = true;
			StoryDownloadTask sdt;
			Story iItem;
			for (Iterator<StoryDownloadTask> iterator = mJobs.iterator(); iterator.hasNext();) {
				sdt = iterator.next();
				iItem = sdt.getData();
				if (iItem != null && iItem.equals(aItem)) {
					sdt.stop();
					// Each removal during a loop is followed at once by return, so the iterator is
					// not advanced after the collection changes.
					mJobs.remove(sdt);
					return sdt;
				}
			}
			for (final Future<?> f : mFutures) {
				final ThreadPool.Job<?> jobTemp = f.getJob();
				if (jobTemp instanceof StoryDownloadTask) {
					sdt = (StoryDownloadTask) jobTemp;
					iItem = sdt.getData();
					if (iItem != null && iItem.equals(aItem)) {
						sdt.stop();
						// With the future gone from mFutures, onFutureDone later gets flg false
						// for it, so the job is not re-queued, and the slot is counted free at the
						// next recompute.
						mFutures.remove(f);
						return sdt;
					}
				}
			}
			for (Iterator<StoryDownloadTask> iterator = mPausedJobs.iterator(); iterator.hasNext();) {
				sdt = iterator.next();
				iItem = sdt.getData();
				if (iItem != null && iItem.equals(aItem)) {
					sdt.stop();
					mPausedJobs.remove(sdt);
					return sdt;
				}
			}

			for (Iterator<StoryDownloadTask> iterator = mFailedJobs.iterator(); iterator.hasNext();) {
				sdt = iterator.next();
				iItem = sdt.getData();
				if (iItem != null && iItem.equals(aItem)) {
					sdt.stop();
					mFailedJobs.remove(sdt);
					return sdt;
				}
			}
			return null;
		}
	}

	/**
	 * @brief 添加任务
	 * @param job
	 *            需添加任务
	 * @return 添加结果
	 */
	public TaskStatusResult submit(final StoryDownloadTask job, FutureListener futureListener) {
		synchronized (lock) {
			if (job == null || job.getData() == null)
				return TaskStatusResult.NOT_USED;
			// containsJob looks in the waiting, paused and failed queues and among running
			// futures.
			if (containsJob(job)) {
				return TaskStatusResult.HAS_THIS_TASK;
			}

			job.getData().storyDownloadTime = System.currentTimeMillis();
			// When settings forbid downloading now, the task goes straight to the paused queue,
			// and the following submitTasksIfAllowed gets nothing new from it.
			if (SettingController.getInstance().canNowDownload()) {
				mJobs.offer(job);
			} else {
				mPausedJobs.offer(job);
			}
			submitTasksIfAllowed();
			mNeedRefresh = true;
			// Reached only for a task that was actually queued; null and duplicate tasks returned
			// earlier.
			KPReport.onMediaAction(job.getData().getId(), 2,
					job.getData().modeType);
		}
		return TaskStatusResult.SUCESS;
	}

	/**
	 * @brief 是否已存在于等待、暂停、失败或正在下载的任务中
	 * @param job
	 *            StoryDownloadTask
	 * @return 已存在返回true
	 */
	private boolean containsJob(StoryDownloadTask job) {
		// Queues are checked with contains, running futures with compareTo == 0 on their jobs.
		// Only submit calls this, and it already holds `lock`.
		if (mJobs.contains(job)) {
			return true;
		}
		if (isPausedJob(job) != null) {
			return true;
		}
		if (isFailedJob(job) != null) {
			return true;
		}
		for (final Future<?> f : mFutures) {

			final ThreadPool.Job<?> jobTemp = f.getJob();
			if (jobTemp instanceof StoryDownloadTask) {
				if (((StoryDownloadTask) jobTemp).compareTo(job) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @brief 是否为暂停队列任务
	 * @param job
	 *            StoryDownloadTask
	 */
	private StoryDownloadTask isPausedJob(StoryDownloadTask job) {
		// Returns the argument itself, not the instance stored in the queue.
		if (mPausedJobs.contains(job)) {
			return job;
		} else {
			return null;
		}
	}

	/**
	 * @brief 是否为失败队列任务
	 * @param job
	 *            StoryDownloadTask
	 */
	private StoryDownloadTask isFailedJob(StoryDownloadTask job) {
		if (mFailedJobs.contains(job)) {
			return job;
		} else {
			return null;

		}

	}

	/**
	 * @brief 通过data 获取暂停状态的DownloadTask，并将其状态设为暂停
	 */
	public StoryDownloadTask getPausedTask(Story aItem) {
		// Finding a task also sets its status to PAUSE. getStoryDownloadTask and restartPauseTask
		// call this while holding `lock`; Java monitors are reentrant, so that does not block.
		synchronized (lock) {
			StoryDownloadTask sdt;
			Story iItem;
			for (Iterator<StoryDownloadTask> iterator = mPausedJobs.iterator(); iterator.hasNext();) {
				sdt = iterator.next();
				iItem = sdt.getData();
				if (iItem != null && iItem.equals(aItem)) {
					sdt.setStatus(StoryDownloadTask.TaskStatus.PAUSE);
					return sdt;
				}
			}
		}
		return null;
	}

	/**
	 * @brief 通过data 获取Failed状态的DownloadTask
	 * @param aItem
	 *            Story
	 * @return 符合aIem的task
	 */
	public StoryDownloadTask getFailedTask(Story aItem) {
		synchronized (lock) {
			StoryDownloadTask sdt;
			Story iItem;
			for (Iterator<StoryDownloadTask> iterator = mFailedJobs.iterator(); iterator.hasNext();) {
				sdt = iterator.next();
				iItem = sdt.getData();
				if (iItem != null && iItem.equals(aItem)) {
					sdt.setStatus(StoryDownloadTask.TaskStatus.FAIL);
					return sdt;
				}
			}
			return null;
		}
	}

	/**
	 * @brief 通过data获取DownloadTask
	 * @param aItem
	 *            Story
	 * @return 符合aItem的task
	 */
	public StoryDownloadTask getStoryDownloadTask(Story aItem) {
		// Looks among running, then waiting (through getDownloadTask), then paused, then failed
		// tasks; each lookup also stamps the found task's status.
		synchronized (lock) {
			StoryDownloadTask ret = null;
			ret = getDownloadTask(aItem);
			if (ret == null) {
				ret = getPausedTask(aItem);
				if (ret == null) {
					ret = getFailedTask(aItem);
				}
			}
			return ret;
		}
	}

	/**
	 * @brief 恢复暂停的StoryDownloadTask
	 * @param aItem
	 *            Story
	 * @return 始终返回null
	 */
	public StoryDownloadTask restartPauseTask(Story aItem) {
		synchronized (lock) {
			StoryDownloadTask sdt = getPausedTask(aItem);
			// A task paused while running stays in mWaitPauseFutures until its thread ends; until
			// then it is left paused, so the same task is not running twice.
			if (sdt != null && isWaitPauseFuture(sdt) == null) {
				if (mPausedJobs.remove(sdt) == false) {
					return null;
				}
				Future<?> f = isWaitPauseFuture(sdt);
				if (f == null) {
					sdt.restart();
					mJobs.offer(sdt);
					submitTasksIfAllowed();
				}
			}

			return null;
		}
	}

	/**
	 * @brief 重新下载失败的StoryDownloadTask
	 * @param iItem
	 *            Story
	 * @return 始终返回null
	 */
	public StoryDownloadTask restartFailTask(Story iItem) {
		synchronized (lock) {
			// The failed task is restarted and queued again as a waiting task, and may start at
			// once if a slot is free.
			StoryDownloadTask sdt = getFailedTask(iItem);
			if (sdt != null) {
				if (mFailedJobs.remove(sdt) == false) {
					return null;
				}

				sdt.restart();
				mJobs.offer(sdt);
				submitTasksIfAllowed();

			}

			return null;
		}
	}

	/**
	 * @brief 获取下载Task
	 * @param aItem
	 *            Story
	 * @return 找到返回对应的DownloadTask，找为找到返回null
	 */
	public StoryDownloadTask getDownloadTask(Story aItem) {
		// Running tasks are checked first and marked DOWNLOADING; waiting tasks are marked NORMAL.
		synchronized (lock) {
			StoryDownloadTask j;
			for (final Future<?> f : mFutures) {
				final ThreadPool.Job<?> jobTemp = f.getJob();
				if (jobTemp instanceof StoryDownloadTask) {
					j = (StoryDownloadTask) jobTemp;
					Story iItem = j.getData();
					if (iItem != null && iItem.equals(aItem)) {
						j.setStatus(StoryDownloadTask.TaskStatus.DOWNLOADING);
						return j;
					}
				}
			}
			for (Iterator<StoryDownloadTask> iterator = mJobs.iterator(); iterator.hasNext();) {
				j = iterator.next();
				Story iItem = j.getData();
				if (iItem != null && iItem.equals(aItem)) {
					j.setStatus(StoryDownloadTask.TaskStatus.NORMAL);
					return j;
				}
			}
			return null;
		}
	}

	/**
	 * @brief 获取正在下载文件的个数
	 * @return 个数
	 */
	public int getDownloadingTaskCount() {
		synchronized (lock) {
			// Counts waiting tasks as well as those on the pool: two running and three waiting
			// gives 5.
			return mFutures.size() + mJobs.size();
		}
	}

	/**
	 * @brief 暂停任务
	 * @param aItem
	 *            Story
	 * @return 找到对应任务返回true，否则返回false
	 */
	public boolean pauseTask(Story aItem) {
		// Looks among waiting, running, then failed tasks and returns true on a match even if its
		// removal fails. Nothing new is submitted here, so a paused running task's slot frees only
		// when its future ends.
		synchronized (lock) {
			StoryDownloadTask j;
			for (Iterator<StoryDownloadTask> iterator = mJobs.iterator(); iterator.hasNext();) {
				j = iterator.next();
				Story iItem = j.getData();
				if (iItem != null && iItem.equals(aItem)) {
					if (mJobs.remove(j)) {

						j.pause();
						mPausedJobs.offer(j);
					}
					return true;
				}
			}
			for (final Future<?> f : mFutures) {
				final ThreadPool.Job<?> jobTemp = f.getJob();
				if (jobTemp instanceof StoryDownloadTask) {
					StoryDownloadTask sdt = (StoryDownloadTask) jobTemp;
					Story iItem = sdt.getData();
					if (iItem != null && iItem.equals(aItem)) {
						if (mFutures.remove(f)) {

							sdt.pause();
							mPausedJobs.offer(sdt);
							/* 正在下载的Task暂停时，添加至等待列表，完成时从此列表删除 */
							mWaitPauseFutures.add(f);
						}
						return true;
					}
				}
			}
			for (Iterator<StoryDownloadTask> iterator = mFailedJobs.iterator(); iterator.hasNext();) {
				j = iterator.next();
				Story iItem = j.getData();
				if (iItem != null && iItem.equals(aItem)) {
					if (mFailedJobs.remove(j)) {
						j.pause();
						mPausedJobs.offer(j);
					}
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * @brief 添加任务
	 * @param job
	 *            需添加任务
	 * @return 添加结果
	 */
	public TaskStatusResult submit(final StoryDownloadTask job) {
		return submit(job, null);
	}

	/**
	 * A story whose localType is 1 or 2 is answered with HAS_THIS_TASK without searching the
	 * queues.
	 */
	public TaskStatusResult addDownloadTask(StoryDownloadTask aTask) {
		if (aTask == null || aTask.getData() == null) {
			return TaskStatusResult.NOT_USED;
		}
		Story iItem = aTask.getData();
		if (1 == iItem.localType
				|| 2 == iItem.localType) {
			return TaskStatusResult.HAS_THIS_TASK;
		}
		return submit(aTask);
	}

	/**
	 * @brief 从队列中取任务并提交
	 */
	private void submitTasksIfAllowed() {
		// Callers hold `lock`. With mLimit 2 and three waiting tasks, two go to the pool, mLimit
		// reaches 0 and one task keeps waiting; mLimit drops even when poll returns null.
		while (mLimit > 0 && !mJobs.isEmpty()) {
			final StoryDownloadTask httpJob = mJobs.poll();
			mLimit--;
			if (httpJob != null) {
				// The limiter becomes the task's download listener and the future's listener, so
				// its events and its end both come back here.
				httpJob.setDownloadListener(this);
				final Future<?> f = mPool.submit(httpJob, this);
				mFutures.add(f);
			}
		}

	}

	@Override
	/**
	 * @param future
	 * 可用并发数需扣除正在下载和等待暂停完成的Future
	 */
	public void onFutureDone(final Future future) {
		synchronized (lock) {
			boolean flg = mFutures.remove(future);
			final ThreadPool.Job jobTemp = future.getJob();
			if (jobTemp instanceof StoryDownloadTask) {
				StoryDownloadTask httpJob = (StoryDownloadTask) jobTemp;
				// Detaching the listener stops later events from the ended job from reaching this
				// limiter.
				httpJob.setDownloadListener(null);
				// re-queue jobs cancelled by setLimitMax
				if (future.getCancelType() == 1) {
					if (flg) {
						httpJob.restart();
						mJobs.offer(httpJob);
					}
				}
			}
			// Once the thread of a task ends, paused, failed or deleted alike, its future leaves
			// the wait list and its slot counts as free again.
			mWaitPauseFutures.remove(future);
			mLimit = LimitMax - mFutures.size() - mWaitPauseFutures.size();
			for (int i = 0; i < mLimit; i++)
				submitTasksIfAllowed();
		}

	}

	/**
	 * @brief 下载所有下载暂停的任务
	 */
	public void startAllTask() {
		// Returns doing nothing while any running task paused earlier is still winding down.
		// Otherwise every paused and failed task is restarted into the waiting queue and as many
		// as the free slots allow are started.
		synchronized (lock) {
			/*
			 * 仍有等待暂停完成的Future时不恢复
			 */
			if (mWaitPauseFutures.size() > 0)
				return;
			// 暂停队列恢复下载
			for (StoryDownloadTask j : mPausedJobs) {
				Future<?> f = isWaitPauseFuture(j);
				if (f == null) {
					j.restart();
					mJobs.add(j);
				}
			}
			mPausedJobs.clear();

			// 失败队列恢复下载
			for (StoryDownloadTask j : mFailedJobs) {
				j.restart();
				mJobs.add(j);
			}
			mFailedJobs.clear();

			submitTasksIfAllowed();
		}
	}

	/**
	 * @brief 判断此Job是否在暂停状态中
	 * @param job
	 * @return
	 */
	public Future<?> isWaitPauseFuture(StoryDownloadTask job) {
		// Holds no lock itself; callers in this class hold `lock`. Matches jobs by compareTo == 0.
		for (Iterator iterator = mWaitPauseFutures.iterator(); iterator.hasNext();) {
			Future f = (Future) iterator.next();
			ThreadPool.Job jobTemp = f.getJob();
			if (jobTemp instanceof StoryDownloadTask) {
				if (((StoryDownloadTask) jobTemp).compareTo(job) == 0) {
					return f;
				}
			}
		}
		return null;

	}

	/**
	 * @brief 暂停所有下载
	 */
	public void pauseAllDownloadTask() {
		// Running tasks are paused and their futures kept in mWaitPauseFutures, so their slots
		// stay counted until each thread ends. Waiting and failed tasks become paused as well, and
		// nothing is submitted.
		synchronized (lock) {
			// 正在下载任务
			for (final Future<?> f : mFutures) {
				final ThreadPool.Job<?> jobTemp = f.getJob();
				if (jobTemp instanceof StoryDownloadTask) {
					StoryDownloadTask sdt = (StoryDownloadTask) jobTemp;
					sdt.pause();
					mPausedJobs.offer(sdt);
					mWaitPauseFutures.add(f);
				}
			}

			mFutures.clear();

			// 等待下载任务
			for (Iterator<StoryDownloadTask> iterator = mJobs.iterator(); iterator.hasNext();) {
				StoryDownloadTask j = iterator.next();
				j.pause();
				mPausedJobs.offer(j);
			}
			mJobs.clear();

			// 失败任务
			for (Iterator<StoryDownloadTask> iterator = mFailedJobs.iterator(); iterator.hasNext();) {
				StoryDownloadTask j = iterator.next();
				j.pause();
				mPausedJobs.offer(j);
			}
			mFailedJobs.clear();
		}
	}

	/**
	 * @brief 删除所有下载任务
	 */
	public void deleteAllDownloadTask() {
		// Stops every task in all four places and empties them. mWaitPauseFutures is left as it
		// is, so still-pausing threads keep their slots until onFutureDone. Cleared running
		// futures give flg false there and are not re-queued.
		synchronized (lock) {
			mNeedRefresh = true;
			// 正在下载任务
			for (final Future<?> f : mFutures) {
				final ThreadPool.Job<?> jobTemp = f.getJob();
				if (jobTemp instanceof StoryDownloadTask) {
					StoryDownloadTask sdt = (StoryDownloadTask) jobTemp;
					sdt.stop();
				}
			}
			mFutures.clear();

			// 等待下载任务
			for (Iterator<StoryDownloadTask> iterator = mJobs.iterator(); iterator.hasNext();) {
				StoryDownloadTask j = iterator.next();
				j.stop();
			}
			mJobs.clear();

			// 暂停任务
			for (Iterator<StoryDownloadTask> iterator = mPausedJobs.iterator(); iterator.hasNext();) {
				StoryDownloadTask j = iterator.next();
				j.stop();
			}
			mPausedJobs.clear();

			// 失败任务
			for (Iterator<StoryDownloadTask> iterator = mFailedJobs.iterator(); iterator.hasNext();) {
				StoryDownloadTask j = iterator.next();
				j.stop();
			}
			mFailedJobs.clear();
		}
	}

	/**
	 * @param 将要恢复的任务
	 */
	public void addPauseDownloadStory(ArrayList<Story> storylist) {
		synchronized (lock) {
			StoryDownloadTask sdt;
			// Capacity is grown once for the whole list; each story gets a new task built with
			// true as its second argument, paused before it is added, with no duplicate check.
			mPausedJobs.growToRealSize(storylist.size());
			for (Story iItem : storylist) {
				sdt = new StoryDownloadTask(iItem, true);
				mPausedJobs.addWithoutSiftUp(sdt.pause());
			}
		}
	}

	/**
	 * @param 将要恢复的任务
	 */
	public void recoverDownloadingPauseTask(Story aStory) {
		synchronized (lock) {
			// Makes a new task for one story and files it as paused, with no duplicate check; it
			// runs only after a restart.
			StoryDownloadTask iTask = new StoryDownloadTask(aStory);
			mPausedJobs.offer(iTask.pause());
		}
	}

	@Override
	/**
	 * @brief 下载StoryDownloadTask时
	 * @param story
	 *            需下载的故事
	 */
	public void onDownloadStart(Story iItem) {
		// Runs on the downloading thread and reads the listener without taking `lock`.
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onDownloadStart(iItem);
		}

	}

	@Override
	/**
	 * @brief 下载结束时的监听
	 * @param story
	 *            下载结束的故事
	 */
	public void onDownloadFinish(Story aStory) {
		// The listener is told under `lock`. Pages are told under the list's own monitor, with one
		// DownloadDataItem shared by all of them, and references to pages that are gone are pruned
		// on the way.
		synchronized (lock) {
			mNeedRefresh = true;
			if (mOnDownloadListener != null) {
				mOnDownloadListener.onDownloadFinish(aStory);
			}

		}
		synchronized (mDownloadedViews) {
			DownloadDataItem iItem = new DownloadDataItem(aStory);
			for (Iterator<WeakReference<DownloadedViewLs>> iterator = mDownloadedViews.iterator(); iterator.hasNext();) {
				DownloadedViewLs iView = iterator.next().get();
				if (iView == null) {
					iterator.remove();
				} else {
					iView.onDownloadItem(iItem);
				}
			}
		}
	}

	@Override
	/**
	 * @brief 下载取消时的监听
	 * @param story
	 *            下载取消的故事
	 */
	public synchronized void onDownloadStop(Story iItem) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onDownloadStop(iItem);
		}

	}

	@Override
	/**
	 * 下载暂停时的监听
	 */
	public void onDownloadPause(StoryDownloadTask aStoryDownloadTask) {
		if (aStoryDownloadTask != null && mOnDownloadListener != null) {
			mOnDownloadListener.onDownloadPause(aStoryDownloadTask);
		}

	}

	@Override
	/**
	 * @brief 监听下载进度
	 * @param story
	 *            下载进度对应的故事
	 * @param percent
	 *            下载进度百分比
	 */
	public void onDownloadProcess(Story iItem, int aPercentage) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onDownloadProcess(iItem, aPercentage);
		}

	}

	@Override
	/**
	 * @param aErrorCode
	 *            错误类型
	 * @param aStoryDownloadTask
	 *            失败时正在下载的任务
	 */
	public void onDowloadFail(StoryDownloadTask.FailStatusCode aErrorCode, StoryDownloadTask aStoryDownloadTask) {
		// The task is filed as failed only once, but both listeners are told each time. Its future
		// leaves mFutures only in onFutureDone.
		synchronized (lock) {
			if (aStoryDownloadTask != null) {
				if (isFailedJob(aStoryDownloadTask) == null) {
					mFailedJobs.offer(aStoryDownloadTask);
				}

				if (mOnDownloadListener != null) {
					mOnDownloadListener.onDownloadFail(aErrorCode, aStoryDownloadTask.getData());
				}
				if (mDowloadFailViewLs != null) {
					mDowloadFailViewLs.onDownloadFail(aErrorCode, aStoryDownloadTask.getData());
				}
			}
		}

	}
	
	/**
	 * @brief 解压缩开始验证
	 * @param story
	 *            下载结束的故事
	 */
	public void onUnZipStart(Story story) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onUnZipStart(story);
		}
	}
	
	/**
	 * @brief 解压缩失败监听
	 * @param story
	 *            下载结束的故事
	 */
	public void onUnZipFail(Story story) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onUnZipFail(story);
		}
	}

	/**
	 * @brief 解压缩成功监听
	 * @param story
	 *            下载结束的故事
	 */
	public void onUnZipFinish(Story story) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onUnZipFinish(story);
		}
	}
	
	/**
	 * @brief App退出时保存正在下载任务的状态
	 */
	public void onAppExit() {
		// Only running tasks save their state; waiting, paused and failed tasks are not touched
		// here.
		synchronized (lock) {
			for (final Future<?> f : mFutures) {
				final ThreadPool.Job<?> jobTemp = f.getJob();
				if (jobTemp instanceof StoryDownloadTask) {
					StoryDownloadTask sdt = (StoryDownloadTask) jobTemp;
					sdt.saveState();
				}
			}
		}
	}
}
