/*
 * Runs queued HardwareDownloadTask objects on a small pool of background threads sized by network
 * type: two on Wi-Fi, one otherwise. addTask deduplicates by url through urlMap, appends new tasks
 * to waitQueue and wakes a thread. It then lets smartSetThreadCount start extra threads, or resize
 * the pool when the network type has changed. Each thread takes tasks from waitQueue under its
 * monitor and runs them outside the lock, then drops the url from urlMap and calls checkListener.
 * A thread leaves the pool after two empty waits. close() empties both collections and stops each
 * thread once its current task ends.
 */
package com.telsarel.babyting.hardware.common.http;

import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class HardwareHttpEnginer {
	private static final String TAG = "HardwareHttpEnginer";
	private static final int DEFAULT_CHECK_INTERVAL = 30000;

	/**
	 * A thread exits when it finds the queue empty after this many consecutive empty waits.
	 */
	private int EMPTY_CHECK_MAX = 2;
	/**
	 * With more than this many tasks queued, threads take the newest task instead of the oldest.
	 */
	private int PRIOR_DOWNLOAD_QQHEAD_THRESHOLD = 2;
	private int MAX_WIFI_THREAD_COUNT = 2;// 2
	private int MAX_GPRS_THREAD_COUNT = 1;// 1
	private int MAX_THREAD_COUNT = MAX_GPRS_THREAD_COUNT;
	private int idleThreadCount = 0;// 闲置的线程数资源
	private int currThreadCount = 0;// 当前线程数
	private HardwareDownloadThread[] mDownThreads = null; // 下载线程

	private int checkNetCount = 0;// 频繁调用的NetUtils.getNetType()可能会有一些问题，两次调用之间间隔+1，大于5了，再调用
    private ArrayList<HardwareDownloadTask> waitQueue;// 下载队列,使用锁
    private ConcurrentHashMap<String, HardwareDownloadTask> urlMap;// 链表使用线程安全.
    //通过url可以直接操作下载队列中已经存在的task
	public HardwareHttpEnginer() {
		waitQueue = new ArrayList<HardwareDownloadTask>(8);
		urlMap = new ConcurrentHashMap<String, HardwareDownloadTask>();
		if (NetUtils.getNetType() != NetUtils.NetType.NET_WIFI) {
			MAX_THREAD_COUNT = MAX_GPRS_THREAD_COUNT;
		} else {
			MAX_THREAD_COUNT = MAX_WIFI_THREAD_COUNT;
		}
		// Only one thread starts here, even on Wi-Fi; the array has room for MAX_THREAD_COUNT
		// threads, and smartSetThreadCount fills the rest on demand.
		currThreadCount = 1;
		mDownThreads = new HardwareDownloadThread[MAX_THREAD_COUNT];
		for (int i = 0; i < currThreadCount; i++) {
			mDownThreads[i] = new HardwareDownloadThread(i);
			mDownThreads[i].start();
		}
	}

	/**
	 * 
	 * @param url
	 * @param savePath
	 * @param listener
     * @param isUnZip 是否需要解压
	 */
	public HardwareDownloadTask addTask(String url, String savePath, HttpTaskListener listener,boolean isUnZip) {
		int newThreadCount = MAX_THREAD_COUNT;
		// The network type is read again only when checkNetCount exceeds 5. The first recheck
		// comes on the seventh call and then every sixth, because the counter resets to 0 and is
		// bumped to 1 right after. Other calls keep MAX_THREAD_COUNT, which leaves the pool size
		// as it is.
		if (checkNetCount > 5) {
			checkNetCount = 0;
			if (NetUtils.getNetType() == NetUtils.NetType.NET_WIFI) {
				newThreadCount = MAX_WIFI_THREAD_COUNT;
			}else {
                newThreadCount = MAX_GPRS_THREAD_COUNT;
            }
		}
		checkNetCount++;

		synchronized (waitQueue) {
            HardwareDownloadTask task = null;
			// A url that is already queued or running returns the existing task with the new
			// listener; this call's savePath and isUnZip are not used.
			if (urlMap.containsKey(url)) {
				task = urlMap.get(url);
				task.addListener(listener);// 添加UI监听操作
			} else {
				task = new HardwareDownloadTask(url, savePath, listener,isUnZip);
				urlMap.put(url, task);
				waitQueue.add(task);
				// Wakes one waiting thread; this code already holds the waitQueue lock, as wait
				// and notify require.
				waitQueue.notify();
			}
			smartSetThreadCount(newThreadCount);
			return task;
		}
	}

	/**
	 * 智能设置线程数目
	 * 
	 * @param newThreadCount
	 */
	public void smartSetThreadCount(int newThreadCount) {
		// First branch: the network is unchanged, the pool is below its maximum, and at least as
		// many tasks are queued as threads are idle.
		if (newThreadCount == MAX_THREAD_COUNT // wifi状态没有改变
				&& currThreadCount < MAX_THREAD_COUNT
				&& waitQueue.size() >= idleThreadCount) {
		    // 大于等于闲置线程就会动态的少量增加线程
			int maxThreadCount = currThreadCount + waitQueue.size()
					- idleThreadCount + 1;// +1
			// The target is current + queued - idle + 1, clamped to 1..MAX. For example, MAX 2,
			// one thread, one queued task and none idle gives 3, clamped to 2, so slot 1 gets a
			// new thread.
			if (maxThreadCount <= 0) {
				maxThreadCount = 1;
			}
			if (maxThreadCount >= MAX_THREAD_COUNT) {
				maxThreadCount = MAX_THREAD_COUNT;
			}
			for (int i = 0; i < maxThreadCount; i++) {
				// Only empty slots get a thread, so a live thread is never doubled.
				if (mDownThreads[i] == null) {
					mDownThreads[i] = new HardwareDownloadThread(i);
					mDownThreads[i].start();
					currThreadCount++;

				}
			}
        } // Wi-Fi状态发生改变，用户由Wi-Fi进入到非Wi-Fi或非Wi-Fi进入到Wi-Fi
        else if (newThreadCount > 0 && newThreadCount != MAX_THREAD_COUNT) {
            //切换网络的时候
            //1.多余的线程标记为停止
            //2.不足时创建新的线程
            //正在下载的任务会被完整的执行完。
            
			HardwareDownloadThread[] tmpDownThreads = new HardwareDownloadThread[newThreadCount];
			// Network changed: the first newThreadCount live threads are kept and renumbered,
			// extra ones are told to stop after their current task, and empty places get new
			// threads. For example, going from Wi-Fi to mobile with two threads keeps the first
			// thread and closes the second.
			int k = 0; 
			for (int i = 0; i < mDownThreads.length; i++) {
				if (mDownThreads[i] != null && k < newThreadCount) {
					// 保留已有线程到新的数组
					tmpDownThreads[k] = mDownThreads[i];
					tmpDownThreads[k].setIndex(k);
					k++;
                } else if (mDownThreads[i] != null) {
                    //线程关闭的标志
					mDownThreads[i].close();
				}
			}
            //新的数组多要多个线程而创建
			for (; k < newThreadCount; k++) {
				tmpDownThreads[k] = new HardwareDownloadThread(k);
				tmpDownThreads[k].start();
				currThreadCount++;
			}
            MAX_THREAD_COUNT = newThreadCount;
			mDownThreads = tmpDownThreads;
		}
	}

	/**
	 * 关闭所有现在运行和要运行的线程
	 */
	public void close() {
		// Queued tasks are dropped without callbacks; a task that is already running finishes
		// before its thread checks isRunning.
		if (urlMap != null) {
			urlMap.clear();
		}
		if (waitQueue != null) {
			waitQueue.clear();
		}
		for (int i = 0; i < mDownThreads.length; i++) {
			if (mDownThreads[i] != null) {
				mDownThreads[i].close();
			}
		}
        if (this.waitQueue != null) {
            // 唤醒所有等待队列中的闲置线程
            synchronized (this.waitQueue) {
                // Wakes every thread waiting on the empty queue, so it sees isRunning false and
                // exits instead of sleeping up to 30 seconds.
                this.waitQueue.notifyAll();
            }
        }
	}

    /**
     * 下载线程
     * 
     */
	private class HardwareDownloadThread extends Thread {
		private int index = 0;
		private boolean isRunning = true;

		private HardwareDownloadThread(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void close() {
			this.isRunning = false;
		}

		@Override
		public void run() {
			this.setName("HardwareDownloadThread" + index);
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);// 防止和UI争抢资源
			HardwareDownloadTask task;
			int check = 0;
			// 开始下载，是个循环等待的过程
			while (isRunning) {
				task = null;
				synchronized (waitQueue) {
					int count = waitQueue.size();
					// An empty queue after EMPTY_CHECK_MAX empty waits ends the thread. It clears
					// its own slot only if it was not closed and its index is still within the
					// array.
					if (count == 0 && check >= EMPTY_CHECK_MAX) { // 队列连续多次为空时线程退出
						if (isRunning && mDownThreads != null
								&& index < mDownThreads.length) {
							mDownThreads[index] = null;
						}
						currThreadCount--;
						return;
					}
					if (count == 0) {
						idleThreadCount++;
						try {
							// Waits up to DEFAULT_CHECK_INTERVAL (30 s) or until addTask notifies.
							// idleThreadCount counts waiting threads for smartSetThreadCount, and
							// each return adds to check even when woken early.
							waitQueue.wait(DEFAULT_CHECK_INTERVAL);
						} catch (InterruptedException e) {

						}
						idleThreadCount--;
						check++;
					} else {
						// With more than PRIOR_DOWNLOAD_QQHEAD_THRESHOLD tasks queued, the newest
						// runs first: with a, b, c queued, c runs first. Otherwise the oldest
						// runs.
						if (count > PRIOR_DOWNLOAD_QQHEAD_THRESHOLD) {
							task = waitQueue.remove(count - 1);// 后加入的优先下载
						} else {
							task = waitQueue.remove(0);// 逐个下载
						}
						check = 0;
					}

				}
				if (task != null) {
					// The task runs outside the lock, so other threads and addTask can use the
					// queue meanwhile.
					task.run();
					// The url stays in urlMap until the run ends, so addTask calls during the
					// download attach to this task; removing it lets a later call download the url
					// again.
					if (urlMap != null) {
						urlMap.remove(task.getUrl());
					}
					// Called after the url is removed, so it replays the result to a listener
					// added while the task was finishing.
					task.checkListener();

				}
			}
			if (isRunning && mDownThreads != null
					&& index < mDownThreads.length) {
				mDownThreads[index] = null;
			}
			currThreadCount--;
		}
	}
}
