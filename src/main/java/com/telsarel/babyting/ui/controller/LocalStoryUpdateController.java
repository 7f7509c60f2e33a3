/*
 * Finds locally saved stories whose age-group id is 0 and asks the server about them in one
 * compatibility request, so their info can be brought up to date. updateStoryInfo loads the
 * pending ids once per process. They come from the comma-separated list in shared preferences or,
 * if none is saved, from collectStoryIds, which scans the download, favourite, folder and history
 * tables. startUpdateRequest then sends the ids. StoryCompatibilityListener clears the saved list
 * and flag when the request succeeds, so later calls return early. repairStoryRelations rebuilds
 * the relation rows from the Story table in one transaction and writes each with ageId 0, so a
 * later collectStoryIds picks them up. pendingStoryIds, needUpdate and the preference keys are
 * shared between updateStoryInfo and the response callback under LOCK.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.DownloadStoryRelation;
import com.telsarel.babyting.database.entity.FavourStoryRelation;
import com.telsarel.babyting.database.entity.FolderStoryRelation;
import com.telsarel.babyting.database.entity.HistoryStory;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.FolderStoryRelationSql;
import com.telsarel.babyting.database.sql.HistoryStorySql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestCompatibility;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class LocalStoryUpdateController {
	/**
	 * Monitor shared by updateStoryInfo and the success callback, which may run on another thread,
	 * so loading and clearing pendingStoryIds never interleave.
	 */
	static final Object LOCK = new Object();
	private static LocalStoryUpdateController instance;

	private LocalStoryUpdateController() {
	}

	private RequestCompatibility request;
	/**
	 * Volatile because updateStoryInfo reads it outside LOCK while the response listener sets it
	 * back to false.
	 */
	volatile boolean requesting = false;
	/**
	 * In-memory short-circuit: once false, every later updateStoryInfo in this process returns at
	 * its first check.
	 */
	boolean needUpdate = true;
	/**
	 * Null until the first updateStoryInfo under LOCK fills it; after that it stays non-null, so
	 * later calls reuse it instead of reloading.
	 */
	ArrayList pendingStoryIds = null;

	/**
	 * 开始请求，在同步块内部
	 */
	final void startUpdateRequest(ArrayList storyIds) {
		if (request != null) {
			request.cancelRequest();
			request = null;
		}

		// The request gets the same list object held in pendingStoryIds.
		request = new RequestCompatibility(storyIds);
		request.setOnResponseListener(new StoryCompatibilityListener(this));
		// Set before excuteAsync, so a check made while the request starts already sees it as
		// busy.
		requesting = true;
		request.excuteAsync();
	}

	/**
	 * Keeps each storyId whose row has ageId 0, in table order, with duplicates dropped by
	 * contains; e.g. story 7 with ageId 0 in both downloads and history is added once.
	 */
	private ArrayList collectStoryIds() {
		// 从各个表收集已存故事的id
		ArrayList storyIds = new ArrayList();// 需要更新的故事的id
		ArrayList stories;

		// 从DownloadStoryRelation表收集
		stories = EntityManager.getInstance().findAll(
				DownloadStoryRelation.class);

		// A null or empty table result just skips that table.
		if (stories != null && stories.size() > 0) {
			for (DownloadStoryRelation story : (ArrayList<DownloadStoryRelation>) stories) {
				// 如果年龄段id为0，说明可能需要更新
				if (story.ageId == 0 && !storyIds.contains(story.storyId)) {
					storyIds.add(story.storyId);
				}
			}
		}

		// 从FavourStoryRelation表收集
		stories = EntityManager.getInstance().findAll(
				FavourStoryRelation.class);

		if (stories != null && stories.size() > 0) {
			for (FavourStoryRelation story : (ArrayList<FavourStoryRelation>) stories) {
				// 如果年龄段id为0，说明可能需要更新
				if (story.ageId == 0 && !storyIds.contains(story.storyId)) {
					storyIds.add(story.storyId);
				}
			}
		}

		// 从FolderStoryRelation表收集
		stories = EntityManager.getInstance().findAll(
				FolderStoryRelation.class);

		if (stories != null && stories.size() > 0) {
			for (FolderStoryRelation story : (ArrayList<FolderStoryRelation>) stories) {
				// 如果年龄段id为0，说明可能需要更新
				if (story.ageId == 0 && !storyIds.contains(story.storyId)) {
					storyIds.add(story.storyId);
				}
			}
		}

		// 从HistoryStory表收集
		stories = EntityManager.getInstance().findAll(
				HistoryStory.class);

		if (stories != null && stories.size() > 0) {
			for (HistoryStory story : (ArrayList<HistoryStory>) stories) {
				// 如果年龄段id为0，说明可能需要更新
				if (story.ageId == 0 && !storyIds.contains(story.storyId)) {
					storyIds.add(story.storyId);
				}
			}
		}

		// Empty, never null, when no row matches.
		return storyIds;
	}

	/**
	 * The request stored what the server knows of the pending stories, so the saved list and its
	 * flag are cleared and no later run asks again. After an error a later updateStoryInfo
	 * retries the same ids.
	 */
	private static class StoryCompatibilityListener extends ResponseListener {
		private final LocalStoryUpdateController controller;

		StoryCompatibilityListener(LocalStoryUpdateController controller) {
			this.controller = controller;
		}

		@Override
		public void onResponse(Object... response) {
			synchronized (LOCK) {
				// With the persisted flag false, updateStoryInfo (which reads it with default
				// true) sets needUpdate false and stops even after a restart.
				SharedPreferencesUtil.putBoolean("key_need_update_story_info", false);
				SharedPreferencesUtil.remove("key_need_update_story_ids");
				// Cleared rather than nulled, so pendingStoryIds stays non-null and is not
				// reloaded.
				controller.pendingStoryIds.clear();
				controller.needUpdate = false;
				controller.requesting = false;
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			controller.requesting = false;
		}
	}

	public static synchronized LocalStoryUpdateController getInstance() {
		if (instance == null) {
			instance = new LocalStoryUpdateController();
		}

		return instance;
	}

	/**
	 * 修复各故事列表故事数据
	 */
	public synchronized void repairStoryRelations() {
		System.currentTimeMillis();
		// Every step below runs in one transaction; nothing is committed unless
		// setTransactionSuccessful is reached.
		EntityManager.getInstance().getWriter().beginTransaction();
		// 首先更新故事表中故事类型为空的情况
		EntityManager.getInstance().getWriter()
				.execSQL(
						"update Story set storyType = '0' where storyType is null");

		StorySql.getInstance().update(null);

		// 更新需要关联的各个列表的关联表
		ArrayList recordsInStoryTable = null; // 在故事表中出来需要关联的列表记录

		// 处理已下载的故事（包括正在下载）
		recordsInStoryTable = EntityManager.getInstance()
				.findByCondition(
						Story.class,
						"localType = ? or localType = ? or isFavour = ? ",
						String.valueOf(1),
						String.valueOf(2),
						String.valueOf(1));
		if (recordsInStoryTable != null && recordsInStoryTable.size() > 0) {
			for (Story story : (ArrayList<Story>) recordsInStoryTable) {
				if (story.localType == 1
						|| story.localType == 2) // 已下载或者正在下载
				{
					DownloadStoryRelation relation = new DownloadStoryRelation();
					relation.storyId = story.storyId;
					relation.albumId = story.albumId;
					relation.albumOrder = story.albumOrder;
					relation.storyAlbum = story.storyAlbum;
					relation.curSize = story.curSize;
					relation.totalSize = story.totalSize;
					relation.storyDownloadTime = story.storyDownloadTime;
					relation.localType = story.localType;
					relation.storyType = story.storyType;
					// ageId 0 marks the row for collectStoryIds.
					relation.ageId = 0;
					EntityManager.getInstance().insert(relation);
				}

				if (story.isFavour == 1) // 已收藏
				{
					FavourStoryRelation relation = new FavourStoryRelation();
					relation.storyId = story.storyId;
					relation.albumId = story.albumId;
					relation.albumOrder = story.albumOrder;
					relation.storyAlbum = story.storyAlbum;
					relation.storyType = story.storyType;
					relation.ageId = 0;
					relation.isFavour = 1;
					relation.favourTimestamp = story.favourTimestamp;
					EntityManager.getInstance().insert(relation);
				}
			}
		}

		// 更新自定义播单
		recordsInStoryTable = EntityManager.getInstance()
				.findAll(FolderStoryRelation.class);
		if (recordsInStoryTable != null && recordsInStoryTable.size() > 0) {
			for (FolderStoryRelation record : (ArrayList<FolderStoryRelation>) recordsInStoryTable) {
				Story story = StorySql.getInstance().findStoryById(
						record.storyId);

				// Rows whose story is not in the Story table are left unchanged.
				if (story != null) {
					record.albumId = story.albumId;
					record.storyAlbum = story.storyAlbum;
					record.albumOrder = story.albumOrder;
					record.ageId = 0;
					FolderStoryRelationSql.getInstance().update(record);
				}
			}
		}

		// 更新最近播放
		recordsInStoryTable = EntityManager.getInstance()
				.findAll(HistoryStory.class);
		if (recordsInStoryTable != null && recordsInStoryTable.size() > 0) {
			for (HistoryStory record : (ArrayList<HistoryStory>) recordsInStoryTable) {
				Story story = StorySql.getInstance().findStoryById(
						record.storyId);

				if (story != null) {
					record.albumId = story.albumId;
					record.storyAlbum = story.storyAlbum;
					record.ageId = 0;
					HistoryStorySql.getInstance().update(record);
				}
			}
		}

		// 设置事务成功
		EntityManager.getInstance().getWriter().setTransactionSuccessful();
		// 事务结束
		EntityManager.getInstance().getWriter().endTransaction();
	}

	public void updateStoryInfo() {
		// Checked before the preference read, so repeated calls after completion cost nothing.
		if (!needUpdate) {
			return;
		}

		boolean needCollect = SharedPreferencesUtil.getBoolean(
				"key_need_update_story_info", true);

		// 如果不需要再收集
		if (!needCollect) {
			needUpdate = false;
			return;
		}

		// While a request is in flight the call does nothing; no second request is queued.
		if (!requesting) {
			synchronized (LOCK) {
				// Loaded only once: saved ids win over a fresh scan, so a retry after an error
				// resends the same set.
				if (pendingStoryIds == null) {
					pendingStoryIds = new ArrayList();
					String storyIdsStr = SharedPreferencesUtil.getString(
							"key_need_update_story_ids",
							null);

					if (storyIdsStr != null) {
						// Entries that don't parse as long are dropped; e.g. "12,abc,30" gives
						// [12, 30].
						String ids[] = storyIdsStr.split(",");
						if (ids != null && ids.length > 0) {
							for (int i = 0; i < ids.length; i++) {
								try {
									pendingStoryIds
											.add(Long.valueOf(ids[i]));
								} catch (NumberFormatException ne) {
									// 忽略无法解析的id
								}
							}
						}
					} else {
						ArrayList collectedStoryIds = collectStoryIds();

						pendingStoryIds.addAll(collectedStoryIds);

						// 保存数据
						if (pendingStoryIds.size() > 0) {
							StringBuilder builder = new StringBuilder();
							for (Long storyId : (ArrayList<Long>) pendingStoryIds) {
								builder.append(storyId).append(",");
							}

							// Drops the trailing comma, e.g. "12,30," becomes "12,30".
							builder.deleteCharAt(builder.length() - 1);
							SharedPreferencesUtil
									.putString(
											"key_need_update_story_ids",
											builder.toString());
						}
					}
				}
				// Nothing to ask about: the persisted flag stops collection on later runs too.
				if (pendingStoryIds.size() == 0) {
					SharedPreferencesUtil.putBoolean(
							"key_need_update_story_info",
							false);
					needUpdate = false;
				} else {
					// 开始网络请求
					startUpdateRequest(pendingStoryIds);
				}
			}
		}
	}
}
