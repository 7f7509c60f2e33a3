package com.telsarel.babyting.threadpool;

/**
 * Handle of a Job submitted to a ThreadPool. cancel() only raises the flag that the job reads
 * through its JobContext. The FutureListener hears of the future once the job has returned; a job
 * cancelled while it still waits in the queue is skipped when its turn comes, and the listener is
 * told then.
 */
public interface Future<T> {

	/**
	 * Cancels with cancel type 0.
	 */
	public void cancel();

	/**
	 * Cancels and records why, so that the listener can tell the callers' reasons apart
	 * (StoryDownloadLimiter re-queues a job it cancelled with type 1).
	 */
	public void cancel(int cancelType);

	/**
	 * The type given to cancel(int), 0 when not cancelled or cancelled by cancel().
	 */
	public int getCancelType();

	public ThreadPool.Job<T> getJob();

	/**
	 * Replaces the listener; null means nobody hears of the end.
	 */
	public void setFutureListener(FutureListener<T> listener);
}
