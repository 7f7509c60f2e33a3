/*
 * Keeps recently played stories in per-category caches for audio, video and book, plus a mixed
 * list, all backed by StorySql. The getHistory*List methods clear a cache, refill it from the
 * database, trim it and return the cache object itself. addNewHistoryRecord moves a story to the
 * front of the mixed list and of its category list on a background thread, writes it to the
 * database, trims, and notifies listeners with a copy of that category list; deleteHistoryRecord
 * does the reverse on the caller's thread. All this work locks on the singleton, and listeners are
 * called with that lock held.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class StoryPlayHistoryController {
	private  static StoryPlayHistoryController presenter;
	/**
	 * Size that each category cache is trimmed to in memory.
	 */
	public final int MAX_QUERY_COUNT = 20;
	public final int MIX_STORY_COUNT = 20;

	private  ArrayList<Story> mPlayHistoryAudioStories = new ArrayList<Story>();
	private  ArrayList<Story> mPlayHistoryVideoStories = new ArrayList<Story>();
	private  ArrayList<Story> mPlayHistoryBookStories = new ArrayList<Story>();
	/**
	 * Left null until getHistoryMixStoryList first runs or a new record is added.
	 */
	private  ArrayList<Story> mPlayHistoryMixStories = null;

	/**
	 * Cached entries beyond this position also lose their database row when trimmed;
	 * setMaxKeepCount never lets it drop below MAX_QUERY_COUNT.
	 */
	private  int	mMaxKeepCount = 20; 
	/**
	 * -1 means the flag has not yet been read from preferences.
	 */
	private  int mHomeHistoryItemFlag = -1;
	
	private  HashSet <OnHistoryChangeListener> mOnHistoryChangeListeners = new HashSet <OnHistoryChangeListener>();
	private StoryPlayHistoryController() {

	}

	public static synchronized StoryPlayHistoryController getInstance() {
		if (presenter == null)
			presenter = new StoryPlayHistoryController();
		return presenter;
	}
	
	public   boolean isAddToHomeItemList()
	{
		// New users are never shown the home history item, whatever the saved flag.
		if (UserAnalysis.isNewUser()) {
			return false;
		}
		if (mHomeHistoryItemFlag == -1) {
			// Read once and cached; a missing preference counts as on (1).
			mHomeHistoryItemFlag = SharedPreferencesUtil.getInt("key_home_history_item_switch", 1);
		}
		
		return mHomeHistoryItemFlag == 1;
	}
	
	public void setHomeHistoryItemFlag(int flag) {
		SharedPreferencesUtil.putInt("key_home_history_item_switch", flag);
		mHomeHistoryItemFlag = flag;
	}

	public  void setMaxKeepCount(int aMaxCount) {
		// Example: asking for 10 keeps 20, and asking for 30 keeps 30.
		mMaxKeepCount = Math.max(aMaxCount, MAX_QUERY_COUNT);
	}

	public synchronized ArrayList<Story> getHistoryAudioStoryList() {
		return getHistoryStoryList(true);
	}

	public synchronized ArrayList<Story> getHistoryVideoStoryList() {
		return getHistoryStoryList(false);
	}
	
	public synchronized ArrayList<Story> getHistoryBookStoryList() {
		// Cleared and reloaded on every call; the returned list is the live cache, so later
		// additions and trims show through it.
		mPlayHistoryBookStories.clear();
		ArrayList<Story> iList = StorySql.getInstance().findHistoryStory(3, 103);
		if (iList != null && iList.size() > 0) {
			mPlayHistoryBookStories.addAll(iList);
		}
		deleteOverflowHistory(3);
		return mPlayHistoryBookStories;
	}

	/**
	 * Book stories have their own method; here false selects video and true selects audio, each
	 * with its own query arguments and trim type.
	 */
	private ArrayList<Story> getHistoryStoryList(boolean isAudio) {
		ArrayList<Story> iList;
		if (!isAudio) {
			mPlayHistoryVideoStories.clear();
			iList = StorySql.getInstance().findHistoryStory(1, 101);
			if (iList != null && iList.size() > 0) {
				mPlayHistoryVideoStories.addAll(iList);
			}
			deleteOverflowHistory(1);
			return mPlayHistoryVideoStories;
		} else {
			mPlayHistoryAudioStories.clear();
			iList = StorySql.getInstance().findHistoryStory(0, 100);
			if (iList != null && iList.size() > 0) {
				mPlayHistoryAudioStories.addAll(iList);
			}
			deleteOverflowHistory(0);
			return mPlayHistoryAudioStories;
		}
	}

	public synchronized ArrayList<Story> getHistoryMixStoryList() {
		if (mPlayHistoryMixStories == null) {
			mPlayHistoryMixStories = new ArrayList<Story>();
		}
		mPlayHistoryMixStories.clear();
		// The mixed list is only loaded here and is not trimmed by deleteOverflowHistory.
		ArrayList<Story> iList = StorySql.getInstance().findHistoryStory(MIX_STORY_COUNT);
		if (iList != null && iList.size() > 0) {
			mPlayHistoryMixStories.addAll(iList);
		}
		return mPlayHistoryMixStories;
	}

	public synchronized void addNewHistoryRecord(final Entity iItem) {
		if (iItem == null) return;

		// The work runs later on the sub thread, so history is not yet updated when this returns.
		// The runnable's body holds the lock on this controller.
		ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(iItem)
		{
			@Override
			public void run()
			{
				synchronized (StoryPlayHistoryController.this) {


				if (getObj() == null)
				{
					return;
				}

				Story iItem = (Story)getObj()[0];

				if (iItem != null && iItem instanceof Story)
				{
					Story iStory = iItem;
					// The lock is reentrant, so calling the synchronized getHistoryMixStoryList
					// while already holding it does not block.
					if (mPlayHistoryMixStories == null) {
						getHistoryMixStoryList();
					}
					// remove uses equals, so an older copy of the same story is dropped before the
					// new one goes to the front.
					mPlayHistoryMixStories.remove(iStory);
					mPlayHistoryMixStories.add(0, iStory);

					// The book check comes first, so a book never falls through to the video or
					// audio branch.
					if (iStory.isBook()) {
						// An empty cache is first filled from the database, so the new entry joins
						// the stored history instead of replacing it.
						if (mPlayHistoryBookStories.size() == 0) {
							ArrayList<Story> iList = StorySql.getInstance().findHistoryStory(3, 103);
							if (iList != null && iList.size() > 0) {
								mPlayHistoryBookStories.addAll(iList);
							}
						}
						mPlayHistoryBookStories.remove(iStory);
						mPlayHistoryBookStories.add(0, iStory);
						StorySql.getInstance().insertHistoryStory(iStory);
						deleteOverflowHistory(3);

						Iterator <OnHistoryChangeListener> iIterator = mOnHistoryChangeListeners.iterator();
						while (iIterator.hasNext()) {
							OnHistoryChangeListener iListener = iIterator.next();
							// Each listener gets its own copy and so cannot change the cache;
							// storyType is passed as the modeType argument.
							iListener.onChanged(new ArrayList<Entity>(mPlayHistoryBookStories), iStory.storyType);
						}
						return;
					}
					// Any story that is neither a book nor audio goes to the video list.
					if (!iStory.isAudio()) {
						if (mPlayHistoryVideoStories.size() == 0)
						{
							ArrayList<Story> iList =  StorySql.getInstance().findHistoryStory(1, 101);
							if (iList != null && iList.size() > 0) {
								mPlayHistoryVideoStories.addAll(iList);
							}
						}
						int index = mPlayHistoryVideoStories.indexOf(iStory);
						if (index >= 0) {
							mPlayHistoryVideoStories.remove(index);
						}
						mPlayHistoryVideoStories.add(0, iStory);
						StorySql.getInstance().insertHistoryStory(iStory);
						deleteOverflowHistory(1);

						Iterator <OnHistoryChangeListener> iIterator = mOnHistoryChangeListeners.iterator();
						while (iIterator.hasNext()) {
							OnHistoryChangeListener iListener = iIterator.next();
							iListener.onChanged(new ArrayList<Entity>(mPlayHistoryVideoStories), iStory.storyType);
						}
						return;
					} else {
						if (mPlayHistoryAudioStories.size() == 0) {
							ArrayList<Story> iList =StorySql.getInstance().findHistoryStory(0, 100);
							if (iList != null && iList.size() > 0) {
								mPlayHistoryAudioStories.addAll(iList);
							}
						}
						int index = mPlayHistoryAudioStories.indexOf(iStory);
						if (index >= 0) {
							mPlayHistoryAudioStories.remove(index);
						}
						mPlayHistoryAudioStories.add(0, iStory);
						StorySql.getInstance().insertHistoryStory(iStory);
						deleteOverflowHistory(0);

						Iterator <OnHistoryChangeListener> iIterator = mOnHistoryChangeListeners.iterator();
						while (iIterator.hasNext()) {
							OnHistoryChangeListener iListener = iIterator.next();
							iListener.onChanged(new ArrayList<Entity>(mPlayHistoryAudioStories), iStory.storyType);
						}
						return;
					}
				}
				}
			}
		});
	}

	public synchronized void deleteHistoryRecord(Entity iItem) {
		if (iItem == null || !(iItem instanceof Story)) return;
		Story iStory = (Story) iItem;

		if (mPlayHistoryMixStories != null) {
			mPlayHistoryMixStories.remove(iStory);
		}

		// Remembers which category list was changed, so listeners receive that list.
		ArrayList<Story> storylist;
		if(iStory.isBook()){
			storylist = mPlayHistoryBookStories;
			mPlayHistoryBookStories.remove(iStory);
		} else if (!iStory.isAudio()) {
			storylist = mPlayHistoryVideoStories;
			mPlayHistoryVideoStories.remove(iStory);
		} else {
			storylist = mPlayHistoryAudioStories;
			mPlayHistoryAudioStories.remove(iStory);
		}
		// The database row is removed by storyId and modeType, at once on the caller's thread.
		StorySql.getInstance().
		deleteHistoryStory(iStory.storyId,
				iStory.modeType);

		Iterator <OnHistoryChangeListener> iIterator = mOnHistoryChangeListeners.iterator();
		while (iIterator.hasNext()) {
			OnHistoryChangeListener iListener = iIterator.next();
			iListener.onChanged(new ArrayList<Entity>(storylist), iStory.storyType);
		}
	}

	/**
	 * 删除历史记录，根据数据库默认存20条记录
	 * @param storyType
	 */
	private void deleteOverflowHistory(int storyType) {
		ArrayList<Story> storylist = null;
		// Type 3 selects books, type 1 selects video, and any other value selects audio.
		if(storyType == 3) {
			storylist = mPlayHistoryBookStories;
		}else if (storyType == 1) {
			storylist = mPlayHistoryVideoStories;
		}else {
			storylist = mPlayHistoryAudioStories;
		}

		if (storylist != null) {
			int size = storylist.size();
			// Example: with 25 entries and mMaxKeepCount at 22, i runs from 25 down to 21, which
			// drops the last five from memory; only the entries at positions 25, 24 and 23 are
			// deleted from the database.
			if (size > MAX_QUERY_COUNT) {
				// The deletes share one transaction; an exception is printed and the transaction
				// ends without being marked successful, while the in-memory removals already made
				// remain.
				EntityManager.getInstance().getWriter().beginTransaction();
				try {
					for (int i = size; i > MAX_QUERY_COUNT; i--) {
						Story iStory = storylist.remove(i -1);
						long iStoryId = iStory.storyId;
						if (i > mMaxKeepCount){
							StorySql.getInstance().
							deleteHistoryStory(iStoryId,
									iStory.modeType);
						}
					}

					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
	}

	/**
	 * 添加历史记录改变监听器
	 * @param listener
	 */
	public synchronized void addHistoryChangeListener(OnHistoryChangeListener listener) {
		// The set is a HashSet, so adding the same listener twice registers it only once.
		mOnHistoryChangeListeners.add(listener);
	}

	/**
	 * 移除历史记录改变监听器
	 * @param listener
	 */
	public synchronized void removeHistoryChangeListener(OnHistoryChangeListener listener) {
		mOnHistoryChangeListeners.remove(listener);
	}

	/**
	 * 删除历史记录时、添加新记录时触发用来刷新列表
	 *
	 */
	public interface OnHistoryChangeListener{
		/**
		 * 改变时触发
		 * @param historyList 改变后的列表
		 * @param modeType 历史记录对应故事的类型
		 */
		public void onChanged(ArrayList<? extends Entity> historyList, int modeType);
	}

}
