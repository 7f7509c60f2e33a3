/*
 * Lazily created single limiter for scene downloads; the synchronized getInstance gives concurrent
 * first calls one shared instance.
 */
package com.telsarel.babyting.miaomiao;

/**
 *场景下载管理中心
 * 
 */
public class SResourceSceneLimiter extends SISResourceDownloadLimiter {
	
	private static SResourceSceneLimiter mInstance;
	
	private SResourceSceneLimiter() {
		super();

	}
	
	public synchronized static SResourceSceneLimiter getInstance(){
		if(mInstance == null){
			mInstance = new SResourceSceneLimiter();
		}
		return mInstance;
	}

}
