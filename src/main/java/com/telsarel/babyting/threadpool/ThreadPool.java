package com.telsarel.babyting.threadpool;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs Jobs on a ThreadPoolExecutor. Each submit returns a Future; the job sees a cancel through
 * its JobContext and stops at its next check, and the Future's listener is told when the job has
 * ended, however it ended.
 */
public class ThreadPool {

	/**
	 * A unit of work. The result is handed back only through the job's own fields or callbacks.
	 */
	public interface Job<T> {
		public T run(JobContext jc);
	}

	/**
	 * What a running job asks of its pool.
	 */
	public interface JobContext {
		public boolean isCancelled();

		/**
		 * The listener is called once when the job is cancelled, at once if it already is.
		 */
		public void setCancelListener(CancelListener listener);

		/**
		 * This pool keeps no per-mode limits; the answer is whether the job may go on.
		 */
		public boolean setMode(int mode);
	}

	public interface CancelListener {
		public void onCancel();
	}

	private static final AtomicInteger POOL_COUNT = new AtomicInteger();

	private final ThreadPoolExecutor mExecutor;

	/**
	 * @param threadPriority
	 *            android.os.Process priority of the pool's threads (10 is background)
	 * @param corePoolSize
	 *            threads kept alive
	 * @param maximumPoolSize
	 *            threads at most, once the queue is full
	 * @param queueSize
	 *            jobs that may wait for a thread
	 * @param keepAliveTime
	 *            seconds an idle thread above corePoolSize lives
	 */
	public ThreadPool(final int threadPriority, int corePoolSize, int maximumPoolSize, int queueSize,
			int keepAliveTime) {
		final String namePrefix = "ThreadPool-" + POOL_COUNT.incrementAndGet() + "-";
		mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(queueSize), new ThreadFactory() {
					private final AtomicInteger mThreadCount = new AtomicInteger();

					@Override
					public Thread newThread(final Runnable r) {
						return new Thread(new Runnable() {
							@Override
							public void run() {
								Process.setThreadPriority(threadPriority);
								r.run();
							}
						}, namePrefix + mThreadCount.incrementAndGet());
					}
				});
	}

	public <T> Future<T> submit(Job<T> job) {
		return submit(job, null);
	}

	/**
	 * Queues the job. The listener, if any, gets the returned Future when the job has ended.
	 */
	public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
		Worker<T> worker = new Worker<T>(job, listener);
		mExecutor.execute(worker);
		return worker;
	}

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return mExecutor;
	}

	/**
	 * One submitted job: its Future for the caller and its JobContext for the job.
	 */
	private static class Worker<T> implements Runnable, Future<T>, JobContext {
		private final Job<T> mJob;
		private volatile FutureListener<T> mListener;
		private volatile boolean mIsCancelled;
		private volatile int mCancelType;
		private CancelListener mCancelListener;

		Worker(Job<T> job, FutureListener<T> listener) {
			mJob = job;
			mListener = listener;
		}

		@Override
		public void run() {
			try {
				// A job cancelled while it waited in the queue is not started.
				if (!mIsCancelled) {
					mJob.run(this);
				}
			} finally {
				FutureListener<T> listener = mListener;
				if (listener != null) {
					listener.onFutureDone(this);
				}
			}
		}

		@Override
		public void cancel() {
			cancel(0);
		}

		@Override
		public void cancel(int cancelType) {
			CancelListener cancelListener;
			synchronized (this) {
				if (mIsCancelled) {
					return;
				}
				mCancelType = cancelType;
				mIsCancelled = true;
				cancelListener = mCancelListener;
			}
			if (cancelListener != null) {
				cancelListener.onCancel();
			}
		}

		@Override
		public int getCancelType() {
			return mCancelType;
		}

		@Override
		public Job<T> getJob() {
			return mJob;
		}

		@Override
		public void setFutureListener(FutureListener<T> listener) {
			mListener = listener;
		}

		@Override
		public boolean isCancelled() {
			return mIsCancelled;
		}

		@Override
		public void setCancelListener(CancelListener listener) {
			synchronized (this) {
				mCancelListener = listener;
				if (!mIsCancelled) {
					return;
				}
			}
			if (listener != null) {
				listener.onCancel();
			}
		}

		@Override
		public boolean setMode(int mode) {
			return !mIsCancelled;
		}
	}
}
