/*
 * Lazily created single limiter for scene backdrop downloads, with its own queues and thread pool.
 */
package com.telsarel.babyting.miaomiao;

/**
 * 场景背景下载管理中心
 * 
 */
public class SResourceBackdropLimiter extends SISResourceDownloadLimiter {

	private static SResourceBackdropLimiter mInstance;
	
	private SResourceBackdropLimiter() {
		super();

	}
	
	public synchronized static SResourceBackdropLimiter getInstance(){
		if(mInstance == null){
			mInstance = new SResourceBackdropLimiter();
		}
		return mInstance;
	}

}
