/*
 * Lazily creates one shared ThreadPool and forwards jobs to it; because getInstance is
 * synchronized, concurrent first calls still build a single instance.
 */
package com.telsarel.babyting.utils;

import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.threadpool.ThreadPool.Job;

/**
 * 线程池
 */
public class JobLimiterPool {
	 
	public static JobLimiterPool mJobLimiterPool = null;
	private ThreadPool threadPool = null;

	private JobLimiterPool() {
		threadPool = new ThreadPool(10, 1, 1, 300, 0);
	}
	
	public static synchronized JobLimiterPool getInstance() {
		if (mJobLimiterPool == null) {
			mJobLimiterPool = new JobLimiterPool();
		}

		return mJobLimiterPool;
	}

	public Future submit(ThreadPool.Job job) {
		// Returns the pool's Future for the job, or null if threadPool is null.
		return threadPool != null ? threadPool.submit(job) : null;
	}

}
