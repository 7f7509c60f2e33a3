/*
 * Lazily creates two shared static Handlers, one on a background HandlerThread and one on the main
 * looper. Each handler runs a Runnable sent as a Message's obj and ignores every other message.
 * All three methods are synchronized on the class, so each handler is built at most once until it
 * is released. releaseSubThreadHandler quits the background looper and clears the field, so the
 * next getSubThreadHandler call starts a new thread. ThreadRunnable lets a Runnable carry
 * arguments.
 */
package com.telsarel.babyting.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 该类可用来管理线程
 */
public class ThreadManager 
{
	private static Handler HANDLER_SUB_THREAD;//工作线程Handler
	private static Handler HANDLER_MAIN_THREAD;//主线程Handler
	
	/**
	 * 获取工作线程Handler
	 */
	public static synchronized Handler getSubThreadHandler() 
	{
		if (HANDLER_SUB_THREAD == null) 
		{
			HandlerThread iThread = new HandlerThread("sub_thread");
			// The thread must be started before getLooper is called, because its looper is only
			// created once the thread runs.
			iThread.start();
			HANDLER_SUB_THREAD = new Handler(iThread.getLooper()) 
			{
		    	@Override
		    	public void handleMessage(Message msg) 
		    	{
		    		// Only messages sent with a Runnable in obj reach this code; Runnables passed
		    		// to post() are run by the Handler itself and never arrive here.
		    		if (msg.obj != null && msg.obj instanceof Runnable) 
		    		{
		    			Runnable iRunnable = (Runnable) msg.obj;
		    			iRunnable.run();
		    		}
		    	};
		    };
		}
		return HANDLER_SUB_THREAD;
	}
	
	/**
	 * 获取主线程Handler
	 */
	public static synchronized Handler getMainThreadHandler() 
	{
		if (HANDLER_MAIN_THREAD == null) 
		{
			HANDLER_MAIN_THREAD = new Handler(Looper.getMainLooper()) 
			{
		    	@Override
		    	public void handleMessage(Message msg) 
		    	{
		    		if (msg.obj != null && msg.obj instanceof Runnable) 
		    		{
		    			Runnable iRunnable = (Runnable) msg.obj;
		    			iRunnable.run();
		    		}
		    	};
		    };
		}
		return HANDLER_MAIN_THREAD;
	}
	
	/**
	 * 释放工作线程
	 */
    public static synchronized void releaseSubThreadHandler() 
    {
    	if (HANDLER_SUB_THREAD != null) 
    	{
    		HANDLER_SUB_THREAD.getLooper().quit();
    		HANDLER_SUB_THREAD = null;
    	}
    }
	
    public static abstract class ThreadRunnable implements Runnable 
	{
		private Object[] mObj;
		
		public ThreadRunnable() 
		{
		}
		
		/**
		 * Keeps the varargs array as passed; with the no-argument constructor getObj returns null.
		 */
		public ThreadRunnable(Object... iObj) 
		{
			mObj = iObj;
		}
		
		public Object[] getObj() 
		{
			return mObj;
		}
	}
}
