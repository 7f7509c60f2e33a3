/*
 * Keeps red-dot "new" counts in a fixed tree of named nodes rooted at MY, stored in shared
 * preferences as a name-to-count map under "key_new_point". Class initialization loads that map,
 * or starts an empty one. It then builds the tree, with each child adding itself to its parent's
 * children, and seeds each node's own count from the map by name. A node reports its own count
 * plus those of all its descendants. Each setter changes only that node, updates the shared map
 * and writes the whole map back.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小红点的Controller,需要进行层级结构的来进行的设计
 */
public class NewPointController {
	
	/**
	 * 这里指需要进行new的字段，在初始化的时候进行标志
	 */
	public static final NewPoint MY;
	public static final NewPoint MY_MESSAGE;
	public static final NewPoint MY_SETTING;
	public static final NewPoint MY_DOWNLOADING;
	public static final NewPoint MY_FAVOUR;
	public static final NewPoint MY_RECORD;
	public static final NewPoint MY_AUDIO;
	public static final NewPoint MY_VIDEO;
	public static final NewPoint MY_COUPONS;
	public static final NewPoint MY_MESSAGE_SYSTEM;
	public static final NewPoint MY_MESSAGE_SHOW;
	public static final NewPoint MY_MESSAGE_COMMENT;
	public static final NewPoint MY_SETTING_NEWVERSION;
	public static final NewPoint MY_SETTING_LOCK_SCREEN;
	public static final NewPoint MY_FAVOUR_AUDIO;
	public static final NewPoint MY_FAVOUR_VIDEO;
	public static final NewPoint MY_FAVOUR_AUTHOR;
	public static final NewPoint MY_FAVOUR_PLAYLIST;
	
	
	/**
	 * Static initializers run in text order, so this load happens before the static block below
	 * can test it for null. The map is shared by every NewPoint, and each count change writes
	 * through it.
	 */
	private static HashMap<String, Integer> mNewPointHashMap = SharedPreferencesUtil.getHashMap("key_new_point", null);
	
	static {
		// With nothing stored, an empty map makes every lookup miss, so each node starts at 0.
		if(mNewPointHashMap == null){
			mNewPointHashMap = new HashMap<String, Integer>();
		}
		
		// Parents are built before their children, because the two-argument constructor appends
		// the child to the parent's list.
		MY = new NewPoint("my");
		MY_MESSAGE = new NewPoint("my_message", MY);
		MY_SETTING = new NewPoint("my_setting",MY);
		MY_DOWNLOADING = new NewPoint("my_downloading", MY);
		MY_FAVOUR = new NewPoint("my_favour", MY);
		MY_RECORD = new NewPoint("my_record", MY);
		MY_AUDIO = new NewPoint("my_audio", MY);
		MY_VIDEO = new NewPoint("my_video", MY);
		MY_COUPONS = new NewPoint("my_coupons", MY);
		
		MY_MESSAGE_SYSTEM = new NewPoint("my_message_system", MY_MESSAGE);
		MY_MESSAGE_SHOW = new NewPoint("my_message_show", MY_MESSAGE);
		MY_MESSAGE_COMMENT = new NewPoint("my_message_comment", MY_MESSAGE);
		
		MY_SETTING_NEWVERSION = new NewPoint("my_setting_newversion", MY_SETTING);
		MY_SETTING_LOCK_SCREEN = new NewPoint("my_setting_lock_screen", MY_SETTING);
		
		MY_FAVOUR_AUDIO = new NewPoint("my_favour_audio", MY_FAVOUR);
		MY_FAVOUR_VIDEO = new NewPoint("my_favour_video", MY_FAVOUR);
		MY_FAVOUR_AUTHOR = new NewPoint("my_favour_author", MY_FAVOUR);
		MY_FAVOUR_PLAYLIST = new NewPoint("my_favour_playlist", MY_FAVOUR);
		
		
		// Stored counts are found by the name strings above. A node whose name changes starts at 0
		// and ignores its old entry.
		initNewPointCount(MY);
		initNewPointCount(MY_MESSAGE);
		initNewPointCount(MY_SETTING);
		initNewPointCount(MY_DOWNLOADING);
		initNewPointCount(MY_FAVOUR);
		initNewPointCount(MY_RECORD);
		initNewPointCount(MY_AUDIO);
		initNewPointCount(MY_VIDEO);
		initNewPointCount(MY_COUPONS);
		initNewPointCount(MY_MESSAGE_SYSTEM);
		initNewPointCount(MY_MESSAGE_SHOW);
		initNewPointCount(MY_MESSAGE_COMMENT);
		initNewPointCount(MY_SETTING_NEWVERSION);
		initNewPointCount(MY_SETTING_LOCK_SCREEN);
		initNewPointCount(MY_FAVOUR_AUDIO);
		initNewPointCount(MY_FAVOUR_VIDEO);
		initNewPointCount(MY_FAVOUR_AUTHOR);
		initNewPointCount(MY_FAVOUR_PLAYLIST);
	}
	
	/**
	 * A null point is skipped, and a name with no stored entry gets 0.
	 */
	private static void initNewPointCount(NewPoint point){
		if(point != null){
			Integer count = mNewPointHashMap.get(point.name);
			if( count != null){
				point.newCount = count;
			}else{
				point.newCount = 0;
			}
		}
	}
	
	/**
	 * Tree node holding its own count, an optional parent and the children that registered with
	 * it.
	 */
	public static class NewPoint{
		private String name;
		private int newCount = 0;
		private NewPoint parentNewPoint = null;
		private ArrayList<NewPoint> childNewPoints = new ArrayList<NewPointController.NewPoint>();
		
		public NewPoint(String name) {
			this.name = name;
		}
		
		/**
		 * With a null parent this behaves like the one-argument constructor and the node is a
		 * root.
		 */
		public NewPoint(String name,NewPoint parentNewPoint){
			this.name = name;
			this.parentNewPoint = parentNewPoint;
			if(this.parentNewPoint != null){
				this.parentNewPoint.childNewPoints.add(this);
			}
		}
		
		public String getName() {
			return name;
		}

		/**
		 * 获取当前的new的count(包含所有子节点)
		 * @return
		 */
		public int getNewCount() {
			// Recursive sum with nothing cached. Example: MY_FAVOUR own 0, MY_FAVOUR_AUDIO 2,
			// MY_FAVOUR_VIDEO 1 gives MY_FAVOUR 3, and MY gets those 3 plus its own count and its
			// other subtrees.
			int result = newCount;
			if(childNewPoints != null
					&& childNewPoints.size() > 0){
				for (NewPoint child : childNewPoints) {
					result += child.getNewCount();
				}
			}
			return result;
		}

		/**
		 * 设置当前的new的Count
		 * 
		 * @param newCount
		 */
		public void setNewCount(int newCount) {
			// Zero or negative values change nothing, so this cannot clear a dot; clearNewCount
			// does that.
			if(newCount > 0){
				this.newCount = newCount;
				mNewPointHashMap.put(name, this.newCount);
				SharedPreferencesUtil.putHashMap("key_new_point", mNewPointHashMap);
			}
		}

		/**
		 * 增加当前的new的Count
		 */
		public void addNewCount(int count){
			// Counts of zero or less are ignored; the new total is stored and the whole map is
			// persisted.
			if(count > 0 ){
				this.newCount += count;
				mNewPointHashMap.put(name, this.newCount);
				SharedPreferencesUtil.putHashMap("key_new_point", mNewPointHashMap);
			}
		}
		
		/**
		 * 清除小红点
		 */
		public void clearNewCount(){
			// Only this node's own count is reset. Its children keep theirs, so getNewCount on
			// this node can still be above zero.
			this.newCount = 0;
			mNewPointHashMap.put(name, this.newCount);
			SharedPreferencesUtil.putHashMap("key_new_point", mNewPointHashMap);
		}
		
		
	}
	
}
