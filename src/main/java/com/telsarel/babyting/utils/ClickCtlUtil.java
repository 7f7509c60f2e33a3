/*
 * Process-wide singleton that throttles taps. canClick accepts a click only when enough time has
 * passed since the last accepted one, and both overloads share that timestamp.
 */
package com.telsarel.babyting.utils;

/**
 * 单击控制器
 */
public class ClickCtlUtil {	
	/** 唯一实例化对象 **/
	private static ClickCtlUtil mInstance = null;
		
	/**
	 * 单击间隔,单位ms
	 */
	private static long ClickInterval = 800;
	
	/**
	 * 上次点击时间
	 */
	private long lastClickTime;

	private ClickCtlUtil(){
		super();
		lastClickTime = 0;
	}
	
	/**
	 * 抛出实例化对象给外部使用
	 * @return 该工具类唯一的实例化对象
	 */
	public static synchronized ClickCtlUtil getInstance(){
		if(null == mInstance){
			mInstance = new ClickCtlUtil();
		}
		
		return mInstance;
	}
	
	/**
	 * 判断是否可以单击
	 * @return true:可以单击,false:不可以单击 
	 */
	public boolean canClick(){
		boolean result = false;
		long curTime = NetworkTimeUtil.currentLocalTimeMillis();
		// Math.abs lets a backward clock jump count as elapsed time. Rejected calls leave
		// lastClickTime alone: a last click at 1000 and a current time of 1500 give 500, which is
		// not over 800, so the result is false and the window is not extended.
		long deltaTime = Math.abs(curTime - lastClickTime);
		if(deltaTime > ClickInterval){
			result = true;
			lastClickTime = curTime;
		}
		
		return result;
	}
	
	/**
	 * 判断是否可以单击
	 * @param delay 定制时延
	 * @return true:可以单击,false:不可以单击 
	 */
	public boolean canClick(int delay){
		boolean result = false;
		long curTime = System.currentTimeMillis();
		long deltaTime = Math.abs(curTime - lastClickTime);
		if(deltaTime > delay){
			result = true;
			lastClickTime = curTime;
		}
		
		return result;
	}
}
