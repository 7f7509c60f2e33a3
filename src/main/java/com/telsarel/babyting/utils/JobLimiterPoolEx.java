/*
 * Lazily built singleton that holds its own ThreadPool, made with the same arguments as
 * JobLimiterPool and created under a synchronized getInstance.
 */
package com.telsarel.babyting.utils;

import com.telsarel.babyting.threadpool.ThreadPool;

/**
 * 线程池
 */
public class JobLimiterPoolEx {
	 
	public static JobLimiterPoolEx mJobLimiterPool = null;
	private ThreadPool threadPool = null;

	private JobLimiterPoolEx() {
		threadPool = new ThreadPool(10, 1, 1, 300, 0);
	}
	
	public static synchronized JobLimiterPoolEx getInstance() {
		if (mJobLimiterPool == null) {
			mJobLimiterPool = new JobLimiterPoolEx();
		}

		return mJobLimiterPool;
	}

}
