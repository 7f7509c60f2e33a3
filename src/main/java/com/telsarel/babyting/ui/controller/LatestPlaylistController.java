/*
 * Keeps the recently played story list and the last played story, both in memory and in the latest
 * playlist table. init fills them from the database, setLatestPlaylist rewrites the table when the
 * list changes, and setLatestPlayStory moves the current-play flag between rows. mLatestPlaylist
 * is the row matching mStory by storyId and modeType. All state access is synchronized on the
 * controller instance.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.LatestPlaylist;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.LatestPlaylistSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;

public class LatestPlaylistController {
	private static LatestPlaylistController instance;

	private ArrayList<Story> mStoryList = new ArrayList<Story>();// 最近播放的播放列表
	private Story mStory = null;// 最近播放的故事
	private ArrayList<LatestPlaylist> mLatestPlayLists = new ArrayList<LatestPlaylist>();// 最近播放的播放列表在表里的数据
	private LatestPlaylist mLatestPlaylist = null;// 上一次故事对应的数据

	public static synchronized LatestPlaylistController getInstance() {
		if (instance == null) {
			instance = new LatestPlaylistController();
		}
		return instance;
	}

	private LatestPlaylistController() {

	}

	/**
	 * 初始化所有数据
	 * */
	public void init() {
		synchronized (this) {
			// 最近播放的播放列表
			ArrayList<Story> stories = StorySql.getInstance()
					.findLatestPlayStorylist();
			if (stories != null) {
				mStoryList.addAll(stories);
			}
			// 上一次播放的故事
			mStory = StorySql.getInstance().findlLatestPlayStory();
			// 最近播放列表的故事在表里对应的信息
			ArrayList<LatestPlaylist> lpls = LatestPlaylistSql.getInstance()
					.findAll();
			if (lpls != null) {
				mLatestPlayLists.addAll(lpls);
				// Finds the row for the last played story by matching both storyId and modeType;
				// if none matches, mLatestPlaylist stays null.
				if (mStory != null) {
					// 有上一次播放的故事，那么找出它在表里对应的数据
					for (LatestPlaylist lpl : lpls) {
						if (lpl.storyId == mStory.storyId
								&& lpl.modeType == mStory.modeType) {
							mLatestPlaylist = lpl;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 本地添加一个最近播放列表
	 * */
	public void setLatestPlaylist(ArrayList<Story> storys) {
		synchronized (this) {
			boolean isChange = false;

			// 数据是否有变更
			if (storys == null || storys.size() == 0
					|| mStoryList.size() == 0
					|| mStoryList.size() != storys.size()) {
				isChange = true;
			}
			if (!isChange) {
				int size = mStoryList.size();
				// Lists of the same length are compared by storyId in order, and modeType is not
				// compared. Example: cached 1,2,3 and new 1,2,4 differ at index 2.
				for (int i = 0; i < size; i++) {
					if (mStoryList.get(i).storyId != storys.get(i).storyId) {
						isChange = true;
						break;
					}
				}
			}

			// 如果有改变才使用
			if (isChange) {
				// The last played story and its row are dropped too, because the old rows are
				// about to be deleted.
				mStoryList.clear();
				mStory = null;
				mLatestPlayLists.clear();
				mLatestPlaylist = null;

				if (storys != null) {
					mStoryList.addAll(storys);
				}

				EntityManager.getInstance().getWriter().beginTransaction();

				// Removes all old rows, then inserts one row per story with storyCurrentPlay 0 and
				// keeps the generated id on the in-memory row.
				LatestPlaylistSql.getInstance().deleteAll();
				try {
					for (Story story : mStoryList) {
						LatestPlaylist lpl = new LatestPlaylist();
						lpl.storyId = story.storyId;
						lpl.albumId = story.albumId;
						lpl.albumOrder = story.albumOrder;
						lpl.storyAlbum = story.storyAlbum;
						lpl.storyCurrentPlay = 0;
						lpl.albumModeType = story.albumModeType;
						lpl.modeType = story.modeType;
						lpl.id = (int) LatestPlaylistSql.getInstance().insert(
								lpl);
						mLatestPlayLists.add(lpl);
					}

					EntityManager.getInstance().getWriter()
							.setTransactionSuccessful();
				} catch (Exception e) {
					// On failure the in-memory lists are emptied, and the transaction ends without
					// being marked successful.
					mLatestPlayLists.clear();
					mStoryList.clear();
					KPLog.w(e);
				} finally {
					EntityManager.getInstance().getWriter().endTransaction();
				}
			}
		}
	}

	/**
	 * 本地更新最近播放故事
	 * */
	public void setLatestPlayStory(Story story) {
		if (story != null) {
			synchronized (this) {
				// Playing the same storyId again does nothing.
				if (mStory == null || mStory.storyId != story.storyId) {
					mStory = story;
					EntityManager.getInstance().getWriter().beginTransaction();
					try {
						// Clears the flag on the previous row, then sets it to 1 on the row
						// matching the new story. If no row matches, mLatestPlaylist still points
						// at the previous row, now with flag 0.
						if (mLatestPlaylist != null) {
							mLatestPlaylist.storyCurrentPlay = 0;
							LatestPlaylistSql.getInstance().update(
									mLatestPlaylist);
						}
						for (LatestPlaylist lpl : mLatestPlayLists) {
							if (lpl.storyId == mStory.storyId
									&& lpl.modeType == mStory.modeType) {
								mLatestPlaylist = lpl;
								mLatestPlaylist.storyCurrentPlay = 1;
								LatestPlaylistSql.getInstance().update(
										mLatestPlaylist);
								break;
							}
						}
						EntityManager.getInstance().getWriter()
								.setTransactionSuccessful();
					} catch (Exception e) {
						// On a database error, the current story and its row are forgotten.
						mStory = null;
						mLatestPlaylist = null;
					} finally {
						EntityManager.getInstance().getWriter()
								.endTransaction();
					}
				}
			}
		}
	}

	/**
	 * 获取最近播放列表
	 * */
	public ArrayList<Story> getLatestPlayStorylist() {
		synchronized (this) {

			// Returns the live list, not a copy.
			return mStoryList;
		}
	}

	/**
	 * 获取最近播放故事
	 * */
	public Story getLatestPlayStory() {
		synchronized (this) {

			return mStory;
		}
	}
}
