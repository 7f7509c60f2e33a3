/*
 * Lazy singleton that owns one single-thread executor, so runnables posted to it run one after
 * another in posting order. After destory the executor is shut down and is not recreated, so later
 * posts are rejected with RejectedExecutionException.
 */
package com.telsarel.babyting.player.audio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioManager {
	/** 音频线程池*/
	private ExecutorService mExecutor = null;
	/** external cannot create the object*/
	private static AudioManager Instance = null;
	
	public static synchronized AudioManager getInstance(){
		if(Instance == null){
			Instance = new AudioManager();
		}
		return Instance;
	}
	/**
	 * @Description：internal cannot create object external
	 */
	private AudioManager(){
		mExecutor = Executors.newSingleThreadExecutor();
	}
	/**
	 * @Description：客户端可以选择释放
	 */
	public void destory(){
		if (mExecutor != null) {
			mExecutor.shutdownNow();
		}
	}
	
	public void postRunnable(Runnable aRunnable){
		mExecutor.execute(aRunnable);
	}

}
