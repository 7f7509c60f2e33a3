/*
 * Reports numbered user actions to KPReport, either as one-shot events stamped with the current
 * time or as timed actions. A timed action follows a set order: onActionCreate stores an Action in
 * a static map keyed by id, onActionStart and onActionPause add up running time, and onActionStop
 * reports the creation time with the total duration. The timed methods are synchronized on the
 * class, so the shared map and each Action's state change on one thread at a time. Ids with no
 * created Action are ignored, and a stopped Action is removed only at the next start, pause or
 * stop call for its id.
 */
package com.telsarel.babyting.report;

import android.support.v4.util.LongSparseArray;

import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.utils.KPLog;

public class MMReport {
	
	public final static int		MM_HOME_TO_WEBSITE	= 1;
	public final static int		MM_HOME_TO_MAIN_PAGE	= 2;
	public final static int		MM_WEBSITE_TO_MAIN_PAGE	= 3;
	public final static int		MM_GAME_RADISH	= 4;
	public final static int		MM_GAME_RADISH_SHARE	= 5;
	public final static int		MM_GAME_RADISH_RESULT_SHARE	= 6;
	public final static int		MM_GAME_WOOD	= 7;
	public final static int		MM_GAME_WOOD_SHARE	= 8;
	public final static int		MM_GAME_WOOD_RESULT_SHARE	= 9;
	public final static int		MM_GOOD_NIGHT	= 10;
	public final static int		MM_GOOD_HABIT_GUIDE	= 11;
	public final static int		MM_BIG_TRANS	= 12;
	public final static int		MM_BT_CONN_SUCESS	= 13;
	public final static int		MM_BT_CONN_FAIL	= 14;
	
	public final static String MM_WEBSITE_RUL = "http://www.product.example";
	
	
	
	//处理只调用一次的方法
	public static void onAction(int actionId){
		// A one-shot report sends the current time with a duration of 0L.
		KPReport.onMMAction(actionId, System.currentTimeMillis(), 0L);
	}
	
	
	
	public static void onAction(int actionId, String obj){
		// Same as the one-argument form, but sends a string in place of the duration.
		KPReport.onMMAction(actionId, System.currentTimeMillis(), obj);
	}
	
	
	
	/**
	 * Holds at most one Action per id; the int id is widened to a long key.
	 */
	private static LongSparseArray<Action> mActions = new LongSparseArray<Action>();
	
	public synchronized  static void onActionCreate(int actionId){
		Action ac = new Action(actionId);
		// Creating again with the same id replaces the earlier Action, and its time so far is
		// dropped without being reported.
		mActions.put(actionId, ac);
		KPLog.d("KPMMAction", "onActionCreate:" + actionId);
	}
	
	
	//开始计时
	public synchronized static void onActionStart(int actionId){
		Action ac = mActions.get(actionId);
		if(ac != null){
			// A call after stop removes the entry instead of restarting it, so timing this id
			// again needs a new onActionCreate.
			if(ac.isStopped()){
				mActions.remove(actionId);
			}else{
				ac.start();
				KPLog.d("KPMMAction", "onActionStart:" + actionId);
			}
		}
	}
	
	//暂停计时
	public synchronized static void onActionPause(int actionId){
		Action ac = mActions.get(actionId);

		if(ac != null){
			if(ac.isStopped()){
				mActions.remove(actionId);
			}else{
				ac.pause();
				KPLog.d("KPMMAction", "onActionPause:" + actionId);
			}
		}
		
	}
	
	//结束计时
	public synchronized static void onActionStop(int actionId){
		Action ac = mActions.get(actionId);

		if(ac != null){
			if(ac.isStopped()){
				mActions.remove(actionId);
			}else{
				ac.stop();
				// The entry stays in the map until the next call for this id. Example: start at 0
				// ms, pause at 3000, start at 5000 and stop at 6000 report a duration of 4000.
				KPReport.onMMAction(actionId, ac.getActionTime(), ac.getDuartion());
			}
		}
	}
	
	
	/**
	 * Tracks elapsed time for one id across start/pause segments; the running and stopped flags
	 * make each call a no-op when it would not change state.
	 */
	private static class Action {
		public Action(int actionId){
			this.actionId = actionId;
			// The creation time is what getActionTime reports, not the start of any segment.
			this.start = System.currentTimeMillis();
		}
		
		public void start(){
			// A repeated start while running is ignored, so begin is not reset and time since the
			// first start is kept.
			if(stopped || running){
				
			}else{
				begin = System.currentTimeMillis();
				running = true;
			}
		}
		
		public void pause(){
			if(stopped || !running){
				
			}else{
				long end = System.currentTimeMillis();
				duartion += (end - begin);
				// Zero marks that no segment is open.
				begin = 0;
				running = false;
			}
			
		}
		
		public void stop(){
			if(stopped){
				
			}else{
				long end = System.currentTimeMillis();
				// Stopping while paused adds nothing, since the last pause already added its
				// segment.
				if(running){
					duartion += (end - begin);
				}
				running = false;
				stopped = true;
			}
		}
		
		public long getDuartion(){
			return duartion;
		}
		
		public boolean isStopped(){
			return stopped;
		}
		
		public long getActionTime(){
			return start;
		}
		
		private	int actionId;
		private boolean running = false;
		private boolean stopped = false;
		/**
		 * start is the creation time, begin the start of the open segment, and duartion the total
		 * of closed segments in milliseconds.
		 */
		private long start;
		private long begin;
		private long duartion = 0;
		
	
		/**
		 * Equality and hash use only actionId, so two Actions for the same id are equal whatever
		 * their timing state.
		 */
		@Override
		public int hashCode() {
			return actionId;
		}



		@Override
		public boolean equals(Object obj) {
			if(obj == null)
				return false;
			if(this == obj)
				return true;
			
			if(obj instanceof Action){
				Action o = (Action) obj;
				return actionId == o.actionId;
			}
			
			return false;
		}
		
		
	}
	
	
}
