/*
 * Runs upload tasks one at a time, in submission order, on a single worker thread fed by an
 * unbounded queue. QueueExecutor records the task it is running in beforeExecute and clears it in
 * afterExecute. The lookup methods check that running task together with the tasks still waiting
 * in the queue.
 */
package com.telsarel.babyting.net.upload;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadManager {

	private static UploadManager Instance = null;
	private QueueExecutor mExecutor = null;
	private LinkedBlockingQueue<Runnable> mQueue = null;

	private UploadManager() {
		mQueue = new LinkedBlockingQueue<Runnable>();
		mExecutor = new QueueExecutor(1, 1, 0, TimeUnit.MILLISECONDS, mQueue);
	}

	/**
	 * Creates the one shared instance lazily, on the first call.
	 */
	public static UploadManager getInstance() {
		if (Instance == null) {
			Instance = new UploadManager();
		}
		return Instance;
	}

	public void postUploadTask(AbsUploadBaseTask aUploadTask) {
		mExecutor.execute(aUploadTask);
	}

	/**
	 * The running task matches only if it is an UploadAndInGameTask, while queued tasks match as
	 * any AbsUploadInFormTask; the first key match wins, and the running task is checked first.
	 */
	public AbsUploadInFormTask getTaskByKey(long aKey) {
		Runnable iRunnable = mExecutor.getRuningTask();
		if (iRunnable != null && iRunnable instanceof UploadAndInGameTask){
			if (((UploadAndInGameTask)iRunnable).getKey() == aKey){
				return ((UploadAndInGameTask) iRunnable);
			}
		}
		
		Iterator<Runnable> iIt = mQueue.iterator();
		while(iIt.hasNext()){
			iRunnable = iIt.next();
			if (iRunnable instanceof AbsUploadInFormTask){
				if (((AbsUploadInFormTask)iRunnable).getKey() == aKey){
					return ((AbsUploadInFormTask) iRunnable);
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search as getTaskByKey, but it checks the queue before the running task and only
	 * reports whether a match exists.
	 */
	public boolean isInQueue(long aKey, Class<? extends AbsUploadInFormTask> aClass) {
		Iterator<Runnable> iIt = mQueue.iterator();
		Runnable iRunnable;
		while(iIt.hasNext()){
			iRunnable = iIt.next();
			if (iRunnable instanceof AbsUploadInFormTask){
				if (((AbsUploadInFormTask)iRunnable).getKey() == aKey){
					return true;
				}
			}
		}
		
		iRunnable = mExecutor.getRuningTask(); 
		if (iRunnable != null && iRunnable instanceof UploadAndInGameTask){
			if (((UploadAndInGameTask)iRunnable).getKey() == aKey){
				return true;
			}
		}
		
		return false;
	}
	
	public Runnable getRunning(){
		return mExecutor.getRuningTask();
	}

	private class QueueExecutor extends ThreadPoolExecutor {
		private Runnable mRunningTask = null;

		public QueueExecutor(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue) {
			// One core and one maximum thread, so a second task waits in workQueue until the first
			// one finishes.
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			synchronized (this) {
				mRunningTask = r;
				super.beforeExecute(t, r);
			}
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			synchronized (this) {
				// mRunningTask is cleared only when it and the finished task are both
				// AbsUploadInFormTask with equal keys; otherwise the finished task stays recorded
				// until the next beforeExecute replaces it.
				if (mRunningTask != null && mRunningTask instanceof AbsUploadInFormTask && r instanceof AbsUploadInFormTask) {
					if (((AbsUploadInFormTask) mRunningTask).getKey() == ((AbsUploadInFormTask) r).getKey()) {
						mRunningTask = null;
					}
				}
				super.afterExecute(r, t);
			}
		}
		
		public Runnable getRuningTask() {
			synchronized (this) {
				return mRunningTask;
			}
		}
	}
	
	/**
	 * True if any UploadAndInGameTask is running or queued, whatever its key.
	 */
	public boolean hasUploadAndInGameTask() {
		Runnable iRunnable = mExecutor.getRuningTask();
		if (iRunnable != null && iRunnable instanceof UploadAndInGameTask){
			return true;
		}
		
		Iterator<Runnable> iIt = mQueue.iterator();
		while(iIt.hasNext()){
			iRunnable = iIt.next();
			if (iRunnable != null && iRunnable instanceof UploadAndInGameTask){
				return true;
			}
		}
		return false;
	}
}
