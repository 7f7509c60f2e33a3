/*
 * Builds and runs SQLite statements for story rows through the shared EntityManager instance,
 * which maps each result row into a Story object. Most readers select the Story columns plus
 * album, download and favourite columns. One relation table drives the rows: home, discover,
 * album, theme album, collection, folder, history, playlist, course, user, rank or category. The
 * download and favourite tables are attached by LEFT JOIN on the pair storyId and modeType, so a
 * story with no such row still comes back. Writers keep the download, history and favourite
 * relation rows and the payment and expiry columns of Story in step, and callers reach the shared
 * instance through getInstance.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.DownloadStoryRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.FavourStoryRelation;
import com.telsarel.babyting.database.entity.HistoryStory;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.utils.FileUtils;

import java.util.ArrayList;

/**
 * Holds no state apart from the cached instance; each method assembles its SQL text from the
 * column lists below on every call.
 */
public class StorySql implements EntitySql {

	/**
	 * Created on the first getInstance call and then reused; the constructor is public, so other
	 * instances can still be made with new.
	 */
	private static StorySql storySql;
	
	/**
	 * Story columns selected by the joined queries, each qualified with its table name because the
	 * joined tables share names such as storyId, modeType and albumId.
	 */
	private final String STORY_FIELDS = "Story.storyId,Story.modeType,Story.storyType,Story.storyName,Story.storySlen,Story.deviceKey,Story.storyAnc,Story.storyLogoUrl,Story.storyLogoVersion,Story.storyPicUrl,Story.storyPicVersion,Story.storyLowRes,Story.storyLowResSize,Story.storyLowResVersion,Story.storyHighRes,Story.storyHighResVersion,Story.storyHighResSize,Story.isNew,Story.personalClickCount,Story.isEncode,Story.timestamp,Story.lrcver,Story.lrcurl,Story.ageBegin,Story.ageEnd, Story.UrlTimeStamp, Story.eTest, Story.payStatus, Story.costScores, Story.exchangeStartTime, Story.exchangeEndTime, Story.isOutOfDate, Story.hitCount, Story.hitCountDaily,Story.storyDesc, Story.commentCount, Story.supportCount, Story.uid, Story.lastSupport, Story.albumModeType, Story.albumId, Story.albumOrder, Story.videoLogo";
	
	/**
	 * Album columns read from AlbumStoryRelation; the other album lists below select the same
	 * names, or a subset of them, from whichever relation drives the query, so every query exposes
	 * album data under the same column names.
	 */
	private final String ALBUM_FIELDS = "AlbumStoryRelation.albumId,AlbumStoryRelation.storyAlbum,AlbumStoryRelation.albumOrder,AlbumStoryRelation.albumModeType";
	
	/**
	 * Unlike ALBUM_FIELDS, this list has no albumModeType column.
	 */
	private final String THEME_ALBUM_FIELDS = "ThemeAlbumStoryRelation.albumId,ThemeAlbumStoryRelation.storyAlbum,ThemeAlbumStoryRelation.albumOrder";
	
	/**
	 * Download progress columns; every query reaches them through a LEFT JOIN, so they are null
	 * for a story that has no download row.
	 */
	private final String DOWNLOAD_FIELDS = "DownloadStoryRelation.localType,DownloadStoryRelation.storyDownloadTime, DownloadStoryRelation.curSize,DownloadStoryRelation.totalSize";
	
	/**
	 * Used when DownloadStoryRelation itself drives the query: the download columns plus the album
	 * columns stored on the download row.
	 */
	private final String DOWNLOAD_ALBUM_FIELDS = "DownloadStoryRelation.localType,DownloadStoryRelation.storyDownloadTime, DownloadStoryRelation.curSize,DownloadStoryRelation.totalSize, DownloadStoryRelation.albumId,DownloadStoryRelation.storyAlbum,DownloadStoryRelation.albumOrder,DownloadStoryRelation.albumModeType";
	
	/**
	 * Favourite flag and time; every query reaches them through a LEFT JOIN, so they are null for
	 * stories without a favourite row.
	 */
	private final String FAVOUR_FIELDS = "FavourStoryRelation.isFavour,FavourStoryRelation.favourTimestamp";
	
	/**
	 * Used by the favourite lists, where FavourStoryRelation drives the rows, so the album columns
	 * come from the favourite row as setStoryFavouriteOrNot stored them.
	 */
	private final String FAVOUR_ALBUM_FIELDS = "FavourStoryRelation.isFavour,FavourStoryRelation.favourTimestamp, FavourStoryRelation.albumId,FavourStoryRelation.storyAlbum,FavourStoryRelation.albumOrder,FavourStoryRelation.albumModeType";
	
	private final String COLLECTION_ALBUM_FIELDS = "CollectionStoryRelation.albumId,CollectionStoryRelation.storyAlbum,CollectionStoryRelation.albumOrder,CollectionStoryRelation.albumModeType";
	
	/**
	 * Also carries the folder timestamp that findStoryByFolderId sorts on.
	 */
	private final String FOLDER_ALBUM_FIELDS = "FolderStoryRelation.folderStoryRelationTimestamp,FolderStoryRelation.albumId,FolderStoryRelation.storyAlbum,FolderStoryRelation.albumOrder,FolderStoryRelation.albumModeType";
	
	/**
	 * Has no albumOrder column; history rows are ordered by their timestamp instead.
	 */
	private final String HISTORY_ALBUM_FIELDS = "HistoryStory.albumId,HistoryStory.storyAlbum,HistoryStory.albumModeType";
	
	private final String LATESTPLAYLIST_ALBUM_FIELDS = "LatestPlaylist.albumId,LatestPlaylist.storyAlbum,LatestPlaylist.albumOrder,LatestPlaylist.albumModeType";
	
	private final String COURSE_ALBUM_FIELDS = "CourseStoryRelation.albumId,CourseStoryRelation.storyAlbum,CourseStoryRelation.albumOrder,CourseStoryRelation.albumModeType";
	
	public StorySql() {

	}
	
	/**
	 * Returns the cached instance, creating it on the first call.
	 */
	public static StorySql getInstance() {
		if (null == storySql) {
			storySql = new StorySql();
		}
		return storySql;
	}
	
	/**
	 * Passes any Entity straight to EntityManager; unlike update and delete, it neither checks for
	 * null nor casts to Story.
	 */
	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	/**
	 * Matches on storyId and modeType together, the pair every method here treats as the key of a
	 * story. A null entity returns 0 without touching the database, and a non-Story entity throws
	 * ClassCastException at the cast.
	 */
	@Override
	public long update(Entity entity) {
		if(entity == null) {
			return 0;
		}
		Story iStory = (Story) entity ;
		return EntityManager.getInstance().updateByWhere(iStory, "storyId=? and modeType=?", new String[]{String.valueOf(iStory.storyId), String.valueOf(iStory.modeType)});
	}

	/**
	 * Removes only the Story row; download, favourite and history rows keyed by the same pair stay
	 * in their tables.
	 */
	@Override
	public boolean delete(Entity entity) {
		if(entity == null) {
			return false;
		}
		Story iStory = (Story) entity ;
		return EntityManager.getInstance().remove(Story.class, "storyId=? and modeType=?", new String[]{String.valueOf(iStory.storyId), String.valueOf(iStory.modeType)});
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(Story.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Story.class);
	}

	@Override
	public ArrayList<Story> findAll() {
		return EntityManager.getInstance().findAll(Story.class);
	}
	
	/**
	 * The left joins keep the story even when it has no album, download or favourite row, and the
	 * ids are written into the SQL text. For storyId 5 and modeType 1 the filter reads WHERE
	 * Story.storyId = 5 and Story.modeType=1. If the story has several album rows, several rows
	 * come back and only the first is returned.
	 */
	public Story findStoryById(long storyId , int modeType) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM Story LEFT JOIN AlbumStoryRelation ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE Story.storyId = ").append(storyId).append(" and Story.modeType=").append(modeType);
		ArrayList<Story> storylist = EntityManager.getInstance().query(sb.toString(), null, Story.class);
		// A null or empty result yields null, so callers must handle a missing story.
		return storylist != null && storylist.size() > 0 ? storylist.get(0) : null;
	}
	
	/**
	 * Ignores modeType and selects only the Story table, so the result carries no relation data.
	 * When the same storyId exists under several modeTypes, the first row returned is used.
	 */
	public Story findStoryById(long storyId) {
		String db = "SELECT * FROM Story WHERE storyId=" + storyId;
		ArrayList<Story> storylist = EntityManager.getInstance().query(db, null, Story.class);
		return storylist != null && storylist.size() > 0 ? storylist.get(0) : null;
	}

	/**
	 * Returns the stories placed on one home section, in relationOrder. The relation's dataId is
	 * matched to storyId and its modeType to the story's. A limit of zero or less adds no LIMIT
	 * clause; with limit 3 the SQL ends in order by HomeItemRelation.relationOrder limit 3.
	 */
	public ArrayList<Story> findStoryByHomeId(long iHomeId, int limit) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM HomeItemRelation JOIN Story ON HomeItemRelation.dataId = Story.storyId and Story.modeType=HomeItemRelation.modeType");
		sb.append(" LEFT JOIN AlbumStoryRelation ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId=DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" where HomeItemRelation.homeId=").append(iHomeId);
		sb.append(" order by HomeItemRelation.relationOrder");
        if(limit > 0) {
            sb.append(" limit ").append(limit);
        }
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Same shape as findStoryByHomeId, but driven by DiscoverItemRelation; the argument named
	 * iHomeId is compared with DiscoverItemRelation.homeId.
	 */
	public ArrayList<Story> findStoryByDiscoverId(long iHomeId, int limit) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM DiscoverItemRelation JOIN Story ON DiscoverItemRelation.dataId = Story.storyId and Story.modeType=DiscoverItemRelation.modeType");
		sb.append(" LEFT JOIN AlbumStoryRelation ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId=DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" where DiscoverItemRelation.homeId=").append(iHomeId);
		sb.append(" order by DiscoverItemRelation.relationOrder");
        if(limit > 0) {
            sb.append(" limit ").append(limit);
        }
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * The join matches subId to storyId with no modeType condition. The modeType argument instead
	 * filters Story in the WHERE clause, so relation rows that point at other modeTypes are
	 * dropped.
	 */
	public ArrayList<Story> findStoryByHomeRelationSubId(long iHomeId, int modeType, int limit) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM HomeItemRelation JOIN Story ON HomeItemRelation.subId = Story.storyId");
		sb.append(" LEFT JOIN AlbumStoryRelation ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" where HomeItemRelation.homeId=").append(iHomeId).append(" and Story.modeType=").append(modeType);
		sb.append(" order by HomeItemRelation.relationOrder");
		if(limit > 0) {
			sb.append(" limit ").append(limit);
		}
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Returns the highest albumOrder in the album, or 0 when the album has no relation rows, so a
	 * caller appending a story can place it after the last one; this query binds its arguments.
	 */
	public int getLastSort(long albumId, int albumModeType) {
		String sql = "select * from AlbumStoryRelation where albumId=? and albumModeType=? order by albumOrder desc limit 1";
		ArrayList<AlbumStoryRelation> list = EntityManager.getInstance().query(sql, new String[]{String.valueOf(albumId), String.valueOf(albumModeType)}, AlbumStoryRelation.class);
		return list != null && list.size() > 0 ? list.get(0).albumOrder : 0;
	}

	/**
	 * Ordered by albumOrder; the inner JOIN leaves out relation rows that have no matching Story
	 * row.
	 */
	public ArrayList<Story> findStoryListByAlbum(long albumId, int albumModeType) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM AlbumStoryRelation JOIN Story"
				+ " ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE AlbumStoryRelation.albumId = ").append(albumId).append(" AND AlbumStoryRelation.albumModeType=").append(albumModeType).append(" ORDER BY AlbumStoryRelation.albumOrder");

		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Builds the same statement as findStoryListByAlbum, so both return the same rows for the same
	 * arguments.
	 */
	public ArrayList<Story> findByAlbumId(long albumId, int albumModeType) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM AlbumStoryRelation JOIN Story ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE AlbumStoryRelation.albumId = ").append(albumId).append(" AND AlbumStoryRelation.albumModeType=").append(albumModeType).append(" ORDER BY AlbumStoryRelation.albumOrder");

		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * The argument is compared with themeAlbumId, not with albumId, and rows follow the relation's
	 * relationId.
	 */
	public ArrayList<Story> findByThemeAlbumId(long albumId) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(THEME_ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM ThemeAlbumStoryRelation JOIN Story ON Story.storyId = ThemeAlbumStoryRelation.storyId and Story.modeType=ThemeAlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE ThemeAlbumStoryRelation.themeAlbumId = ").append(albumId).append(" ORDER BY ThemeAlbumStoryRelation.relationId");

		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * The collection table names its story mode column storyModeType, so the join compares
	 * Story.modeType with that column.
	 */
	public ArrayList<Story> findByCollectionId(long collectionId) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(COLLECTION_ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM CollectionStoryRelation JOIN Story ON Story.storyId = CollectionStoryRelation.storyId and Story.modeType=CollectionStoryRelation.storyModeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE CollectionStoryRelation.collectionId = ").append(collectionId).append(" ORDER BY CollectionStoryRelation.relationId");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * 查询收藏的音频
	 */
	public ArrayList<Story> findFavouriteAudioStory() {
		// Keeps only rows with isFavour = 1 and storyType 0 or 100, newest favourite first. The
		// inner JOIN drops favourite rows whose Story row no longer exists.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(FAVOUR_ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS);
		sb.append(" FROM FavourStoryRelation");
		sb.append(" JOIN Story ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" WHERE FavourStoryRelation.isFavour = 1 and (Story.storyType = ").append(0).append(" or Story.storyType = ").append(100).append(")");
		sb.append(" ORDER BY FavourStoryRelation.favourTimestamp desc");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * 查询收藏的视频
	 */
	public ArrayList<Story> findFavouriteVideoStory() {
		// Same query as findFavouriteAudioStory, with storyType 1 or 101.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(FAVOUR_ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS);
		sb.append(" FROM FavourStoryRelation");
		sb.append(" JOIN Story ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" WHERE FavourStoryRelation.isFavour = 1 and (Story.storyType = ").append(1).append(" or Story.storyType = ").append(101).append(")");
		sb.append(" ORDER BY FavourStoryRelation.favourTimestamp desc");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * 查询收藏的书籍
	 */
	public ArrayList<Story> findFavouriteBookStory() {
		// Same query as findFavouriteAudioStory, with storyType 3 or 103.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(FAVOUR_ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS);
		sb.append(" FROM FavourStoryRelation");
		sb.append(" JOIN Story ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" WHERE FavourStoryRelation.isFavour = 1 and (Story.storyType = ").append(3).append(" or Story.storyType = ").append(103).append(")");
		sb.append(" ORDER BY FavourStoryRelation.favourTimestamp desc");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * The album columns come from the category relation itself and are listed inline rather than
	 * through a constant; rows are ordered by that table's rowid.
	 */
	public ArrayList<Story> findCatogroyRecommandStory(long aCategoryID) {
		StringBuffer sb = new StringBuffer("SELECT ").append(STORY_FIELDS).append(",");
		sb.append("CategoryAndRecommandStoryRelation.albumId,CategoryAndRecommandStoryRelation.storyAlbum,CategoryAndRecommandStoryRelation.albumOrder,CategoryAndRecommandStoryRelation.albumModeType,")
		.append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM CategoryAndRecommandStoryRelation");
		sb.append(" JOIN Story ON Story.storyId = CategoryAndRecommandStoryRelation.storyId and CategoryAndRecommandStoryRelation.modeType = Story.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE CategoryAndRecommandStoryRelation.categoryId = ").append(aCategoryID).append(" ORDER BY CategoryAndRecommandStoryRelation.rowid");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Increments the count in SQL instead of reading and writing it, so the Story object passed in
	 * keeps its old personalClickCount; a null story does nothing.
	 */
	public void addPresonalClickCount(Story aStory) {
		if(aStory != null) {
			EntityManager.getInstance().getWriter().execSQL("UPDATE Story SET personalClickCount = personalClickCount+1 WHERE storyId = ? and modeType=?", 
					new String[]{String.valueOf(aStory.storyId), String.valueOf(aStory.modeType)});
		}
	}
	
	/**
	 * Changes the download state of a story: 0 removes its download row, 1 and 2 create or update
	 * it, and any other value does nothing. The story must not be null.
	 */
	public void setStoryLocalType(Story s, int localType ) {
		if(localType == 0) {
			// Reports the removal through KPReport before the download row is deleted.
			KPReport.onMediaAction(s.storyId, 3, s.modeType);
			EntityManager.getInstance().remove(DownloadStoryRelation.class, "storyId=? and modeType=?", new String[] { String.valueOf(s.storyId), String.valueOf(s.modeType) });
			// Sets personalClickCount to 0 and deviceKey to the current storage device name in the
			// table. The assignment inside the argument list also sets deviceKey on the passed
			// object.
			getInstance().update(s.storyId, s.modeType, "personalClickCount","0", "deviceKey", s.deviceKey = FileUtils.getDeviceStorage().getDeviceName());
		} else if(localType == 1 || localType == 2) {
			if(localType == 2) {
				// Only state 2 records the current storage device on the story; state 1 keeps the
				// deviceKey already stored.
				getInstance().update(s.storyId, s.modeType, "deviceKey", s.deviceKey = FileUtils.getDeviceStorage().getDeviceName());
			}
			// Reuses an existing row for the pair, so a story keeps a single download row. Only
			// localType changes here; sizes, album data and download time stay as first stored.
			ArrayList<DownloadStoryRelation> list = EntityManager.getInstance().findByCondition(DownloadStoryRelation.class, "storyId=? and modeType=?", String.valueOf(s.storyId), String.valueOf(s.modeType));
			if(list != null && list.size() > 0) {
				DownloadStoryRelation relation = list.get(0);
				relation.localType = localType;
				EntityManager.getInstance().update(relation);
			} else {
				// First download row for this story: copies album data and sizes from the Story
				// object and stamps the download time now, which the download lists sort on.
				DownloadStoryRelation relation = new DownloadStoryRelation();
				relation.storyId = s.storyId;
				relation.albumId = s.albumId;
				relation.storyAlbum = s.storyAlbum;
				relation.albumOrder = s.albumOrder;
				relation.storyType = s.storyType;
				relation.curSize = s.curSize;
				relation.totalSize = s.totalSize;
				relation.localType = localType;
				relation.storyDownloadTime = System.currentTimeMillis();
				relation.modeType = s.modeType;
				relation.albumModeType = s.albumModeType;
				EntityManager.getInstance().insert(relation);
			}
		}
	}
	
	/**
	 * Updates sizes only when a download row already exists. With none, nothing is stored, so
	 * setStoryLocalType must run before this for the sizes to be kept.
	 */
	public void setStoryDownloadSize(long storyId, int modeType, long curSize, long totalSize) {
		ArrayList<DownloadStoryRelation> list = EntityManager.getInstance().findByCondition(DownloadStoryRelation.class, "storyId=? and modeType=?", String.valueOf(storyId), String.valueOf(modeType));
		if(list != null && list.size() > 0) {
			DownloadStoryRelation relation = list.get(0);
			relation.curSize = curSize;
			relation.totalSize = totalSize;
			EntityManager.getInstance().update(relation);
		}
	}
	
	/**
	 * Returns stories in download state 1, optionally narrowed to the given storyTypes.
	 */
	public ArrayList<Story> findDownloadedStoryList(int ...resourceType) {
		return findDownloadStoryList(1, resourceType);
	}
	
	/**
	 * Returns rows in state 2, oldest download first, the reverse of findDownloadStoryList's
	 * order; there is no storyType filter.
	 */
	public ArrayList<Story> findDownloadingStoryList() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(DOWNLOAD_ALBUM_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM DownloadStoryRelation");
		sb.append(" JOIN Story ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE ");
		
		sb.append("DownloadStoryRelation.localType = ").append(2);
		
		sb.append(" ORDER BY DownloadStoryRelation.storyDownloadTime asc");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Download rows drive the query, so the album columns come from the download row; the newest
	 * download comes first.
	 */
	public ArrayList<Story> findDownloadStoryList(int localType, int ...resourceType) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(DOWNLOAD_ALBUM_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM DownloadStoryRelation");
		sb.append(" JOIN Story ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE ");
		
		sb.append("DownloadStoryRelation.localType = ").append(localType);

		// Wrapping the OR chain in parentheses keeps it under the localType condition. For
		// example, findDownloadStoryList(1, 0, 100) yields "localType = 1 and (Story.storyType = 0
		// or Story.storyType = 100)". A null or empty resourceType leaves only the localType filter.
		if(resourceType != null && resourceType.length > 0) {
			sb.append(" and (");
			int length = resourceType.length;
			for(int i=0; i<length; i++) {
				int iType = resourceType[i];
				sb.append("Story.storyType = ").append(iType);
				if(i < length - 1) {
					sb.append(" or ");
				}
			}
			sb.append(")");
		}
		
		sb.append(" ORDER BY DownloadStoryRelation.storyDownloadTime desc");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * localType > 0 counts rows in both states 1 and 2. count(*) always yields exactly one row, so
	 * the cursor has a value once moveToFirst is called.
	 */
	public int getLocalStoryCount() {
		String sql = "select count(*) from DownloadStoryRelation where localType > 0";
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(sql, null);
		int count = 0;
	    if (iCur != null) {
	    	iCur.moveToFirst();
	    	count = iCur.getInt(0);
	    	iCur.close();
	    }
	    return count;
	}
	
	/**
	 * With types 0 and 100 the statement reads select count(*) from DownloadStoryRelation where
	 * (storyType = 0 or storyType = 100)  and localType > 0. The storyType tested is the one
	 * stored on the download row, not the one read from Story. A null array leaves only localType
	 * > 0.
	 */
	public int getLocalStoryCount(int ...resourceType) {
		StringBuilder sb = new StringBuilder("select count(*) from DownloadStoryRelation where ");
		if(resourceType != null) {
			sb.append("(");
			int length = resourceType.length;
			for(int i=0; i<length; i++) {
				int iType = resourceType[i];
				sb.append("storyType = ").append(iType);
				if(i < length - 1) {
					sb.append(" or ");
				}
			}
			sb.append(")  and ");
		}
		sb.append("localType > 0");
		
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(sb.toString(), null);
		int count = 0;
	    if (iCur != null) {
	    	iCur.moveToFirst();
	    	count = iCur.getInt(0);
	    	iCur.close();
	    }
	    return count;
	}
	
	/**
	 * Counts state 1 only, the state findDownloadedStoryList reads.
	 */
	public int getDownloadedStoryCount() {
		String sql = "select count(*) from DownloadStoryRelation where DownloadStoryRelation.localType = 1";
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(sql, null);
		int count = 0;
	    if (iCur != null) {
	    	iCur.moveToFirst();
	    	count = iCur.getInt(0);
	    	iCur.close();
	    }
	    return count;
	}
	
	/**
	 * Counts state 2 only, the state findDownloadingStoryList reads.
	 */
	public int getDownloadingStoryCount() {
		String sql = "select count(*) from DownloadStoryRelation where DownloadStoryRelation.localType = 2";
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(sql, null);
		int count = 0;
	    if (iCur != null) {
	    	iCur.moveToFirst();
	    	count = iCur.getInt(0);
	    	iCur.close();
	    }
	    return count;
	}
	
	/**
	 * 查询文件夹里的故事
	 */
	public ArrayList<Story> findStoryByFolderId(int folderId) {
		// Newest entry in the folder comes first, by the time stored on the folder relation.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(FOLDER_ALBUM_FIELDS).append(",").append(FAVOUR_FIELDS).append(",").append(DOWNLOAD_FIELDS);
		sb.append(" FROM FolderStoryRelation JOIN Story ON Story.storyId = FolderStoryRelation.storyId and Story.modeType=FolderStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" WHERE FolderStoryRelation.folderId = ").append(folderId);
		sb.append(" ORDER BY FolderStoryRelation.folderStoryRelationTimestamp desc");
		
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	
	/**
	 * Counts every history row, with no storyType or video-switch filter, so the count can exceed
	 * the number of rows the history queries return.
	 */
	public int getHistoryStoryCount() {
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery("select count(*) from HistoryStory", null);
		int count = 0;
	    if (iCur != null) {
	    	iCur.moveToFirst();
	    	count = iCur.getInt(0);
	    	iCur.close();
	    }
	    return count;
	}
	
	/**
	 * The given storyTypes are joined with or inside parentheses, and the newest play comes first.
	 */
	public ArrayList<Story> findHistoryStory(int... resourceType) {
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(STORY_FIELDS).append(",").append(HISTORY_ALBUM_FIELDS).append(",").append(FAVOUR_FIELDS).append(",").append(DOWNLOAD_FIELDS);;
		sb.append(" FROM HistoryStory JOIN Story ON Story.storyId = HistoryStory.storyId and Story.modeType=HistoryStory.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		if(resourceType != null) {
			sb.append(" where (");
			int length = resourceType.length;
			for(int i=0; i<length; i++) {
				int iType = resourceType[i];
				sb.append("Story.storyType = ").append(iType);
				if(i < length - 1) {
					sb.append(" or ");
				}
			}
			sb.append(")");
		}
		// When VideoAntiAddictionController reports the switch off, storyTypes 1 and 101 are also
		// excluded. The switch is read on every call, so the result follows its current state.
		if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			sb.append(" and Story.storyType <> ").append(1).append(" and Story.storyType <> ").append(101);
		}
		sb.append(" order by HistoryStory.timestamp desc");
        
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Same rows as findHistoryStory without a type filter, capped at limit; here the video filter
	 * opens the WHERE clause itself. The limit is appended as given: with 20 the SQL ends in LIMIT
	 * 20, and 0 returns no rows.
	 */
	public ArrayList<Story> findHistoryStory(int limit) {
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(STORY_FIELDS).append(",").append(HISTORY_ALBUM_FIELDS).append(",").append(FAVOUR_FIELDS).append(",").append(DOWNLOAD_FIELDS);;
		sb.append(" FROM HistoryStory JOIN Story ON Story.storyId = HistoryStory.storyId and Story.modeType=HistoryStory.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			sb.append(" WHERE Story.storyType <> ").append(1).append(" and Story.storyType <> ").append(101);
		}
		sb.append(" order by HistoryStory.timestamp desc");
		sb.append(" LIMIT " + limit);
        
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Returns the category ids of the most recently played stories, newest first. Both joins are
	 * LEFT, so each history row yields at least one entry, and a story in several albums or
	 * categories yields one entry per match. LIMIT counts these joined rows, not distinct stories.
	 */
	public ArrayList<Integer> findHistoryStoryCategory(int limit) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		StringBuffer sb = new StringBuffer();
		sb.append("select");
		sb.append(" CategoryAlbumRelation.categoryId");
		sb.append(" FROM HistoryStory LEFT JOIN AlbumStoryRelation");
		sb.append(" ON AlbumStoryRelation.storyId = HistoryStory.storyId");
		sb.append(" and AlbumStoryRelation.modeType = HistoryStory.modeType");
		sb.append(" LEFT JOIN CategoryAlbumRelation");
		sb.append(" ON CategoryAlbumRelation.albumId = AlbumStoryRelation.albumId");
		sb.append(" and CategoryAlbumRelation.albumModeType = AlbumStoryRelation.albumModeType");
		sb.append(" order by HistoryStory.timestamp desc");
		sb.append(" LIMIT " + limit);
		
		Cursor cursor = EntityManager.getInstance().queryForCursor(sb.toString(), null);
		if(cursor != null) {
			// moveToFirst returns false on an empty result, so an empty history gives an empty
			// list; the cursor is closed in both cases.
			if(cursor.moveToFirst()) {
				do {
					result.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	
	/**
	 * Removes only the history row for the pair; the Story row stays.
	 */
	public void deleteHistoryStory(long storyId, int modeType) {
		EntityManager.getInstance().remove(HistoryStory.class, "storyId=? and modeType=?", new String[]{String.valueOf(storyId), String.valueOf(modeType)});
	}
	
	/**
	 * Works as an upsert keyed by storyId and modeType. An existing row gets the story's current
	 * album data and a new timestamp, which moves it to the top of the history queries; otherwise
	 * a new row is inserted. storyType is set only on insert.
	 */
	public void insertHistoryStory(Story story) {
		ArrayList<HistoryStory> HistoryStories = EntityManager.getInstance().findByCondition(HistoryStory.class, "storyId=? and modeType=?", String.valueOf(story.storyId), String.valueOf(story.modeType));
		if(HistoryStories != null && HistoryStories.size() > 0) {
			EntityManager.getInstance().update(HistoryStory.class, "storyId=? and modeType=?", new String[]{String.valueOf(story.storyId), String.valueOf(story.modeType)}, 
					"albumId", String.valueOf(story.albumId), "storyAlbum", story.storyAlbum, "albumModeType", String.valueOf(story.albumModeType), "timestamp", String.valueOf(System.currentTimeMillis()));
		} else {
			HistoryStory history = new HistoryStory();
			history.storyId = story.storyId;
			history.storyType = story.storyType;
			history.albumId = story.albumId;
			history.storyAlbum = story.storyAlbum;
			history.timestamp = System.currentTimeMillis();
			history.modeType = story.modeType;
			history.albumModeType = story.albumModeType;
			EntityManager.getInstance().insert(history);
		}
	}
	
	/**
	 * Orders by the playlist row's albumOrder and applies the same video-switch filter as the
	 * history queries.
	 */
	public ArrayList<Story> findLatestPlayStorylist() {
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(STORY_FIELDS).append(",").append(LATESTPLAYLIST_ALBUM_FIELDS).append(",").append(FAVOUR_FIELDS).append(",").append(DOWNLOAD_FIELDS);;
		sb.append(" FROM LatestPlaylist JOIN Story ON Story.storyId = LatestPlaylist.storyId and Story.modeType=LatestPlaylist.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			sb.append(" WHERE Story.storyType <> ").append(1).append(" and Story.storyType <> ").append(101);
		}
		sb.append(" order by LatestPlaylist.albumOrder");

		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Reads the row flagged by storyCurrentPlay > 0. There is no ORDER BY, so if several rows are
	 * flagged, whichever the database returns first is used. The result is null when no row is
	 * flagged or the video filter removes it.
	 */
	public Story findlLatestPlayStory() {
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(STORY_FIELDS).append(",").append(LATESTPLAYLIST_ALBUM_FIELDS).append(",").append(FAVOUR_FIELDS).append(",").append(DOWNLOAD_FIELDS);;
		sb.append(" FROM LatestPlaylist JOIN Story ON Story.storyId = LatestPlaylist.storyId and Story.modeType=LatestPlaylist.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" where LatestPlaylist.storyCurrentPlay > 0");
		if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			sb.append(" and Story.storyType <> ").append(1).append(" and Story.storyType <> ").append(101);
		}

		ArrayList<Story> storylist = EntityManager.getInstance().query(sb.toString(), null, Story.class);
		return storylist != null && storylist.size() > 0 ? storylist.get(0) : null;
	}
	
	/**
	 * Ordered by the id column of the course relation.
	 */
	public ArrayList<Story> findCourseStory(long courseID) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(COURSE_ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM CourseStoryRelation JOIN Story ON Story.storyId = CourseStoryRelation.storyId and CourseStoryRelation.modeType = Story.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE CourseStoryRelation.courseID = ").append(courseID).append(" ORDER BY CourseStoryRelation.id");

		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	   
	/**
	 * Sets columns on the Story row matched by storyId and modeType. The varargs pass through to
	 * EntityManager.update as alternating names and values, as setStoryLocalType passes
	 * personalClickCount, 0, deviceKey and the device name. It is synchronized on this instance,
	 * like the writers below.
	 */
	public synchronized void update(long storyId, int modeType, String ...aWhereKeyAndValue ) {
		EntityManager.getInstance().update(Story.class, "storyId=? and modeType=?", new String[]{String.valueOf(storyId), String.valueOf(modeType)}, aWhereKeyAndValue);
	}
	
	/**
	 * Sets isOutOfDate to 1 on stories with payStatus 2 that belong to the album through an
	 * AlbumStoryRelation row with modeType 0. The bound values are 2, the album id and 0, in
	 * placeholder order.
	 */
	public synchronized void setExchangedStoryInvalidate(long albumId) {
		EntityManager.getInstance().getWriter().execSQL("UPDATE Story SET isOutOfDate = 1 WHERE Story.payStatus = ? AND Story.storyId IN " +
				"(SELECT AlbumStoryRelation.storyId FROM AlbumStoryRelation WHERE AlbumStoryRelation.albumId = ? and AlbumStoryRelation.modeType=?)", 
				new String[]{String.valueOf(2), String.valueOf(albumId), String.valueOf(0)});
	}
	
	/**
	 * 批量设置兑换的专辑内容失效
	 */
	public synchronized void setExchangedStoryInvalidateBatch(ArrayList<Long> albumIDs) {
		// Does the same update as setExchangedStoryInvalidate for many albums in one statement;
		// the ids are written into the IN list joined by commas, so 7 and 9 become 7,9. A null
		// list does nothing.
		if(albumIDs != null) {
			// 过滤出专辑内容的ID
			StringBuffer sb = new StringBuffer("UPDATE Story SET isOutOfDate = 1 WHERE Story.payStatus = ? AND Story.storyId IN " +
					"(SELECT AlbumStoryRelation.storyId FROM AlbumStoryRelation WHERE AlbumStoryRelation.modeType=? and AlbumStoryRelation.albumId in (");
			int size = albumIDs.size();
			for(int i=0; i<size; i++) {
				sb.append(albumIDs.get(i));
				if(i < size - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
			
			EntityManager.getInstance().getWriter().execSQL(sb.toString(), 
					new String[]{String.valueOf(2), String.valueOf(0)});
		}
	}
	
	/**
	 * Sets payStatus on the album's stories that are linked through AlbumStoryRelation rows with
	 * modeType 0, skipping those whose payStatus is already 1. The bound values are the new
	 * status, 1, the album id and 0.
	 */
	public synchronized void setStoryPaySuccess(long albumId, int iPayStatus) {
		String sql = "UPDATE Story SET payStatus = ? WHERE Story.payStatus <> ? AND Story.storyId IN " +
				"(SELECT AlbumStoryRelation.storyId FROM AlbumStoryRelation WHERE AlbumStoryRelation.albumId = ? and AlbumStoryRelation.modeType=?)";
		EntityManager.getInstance().getWriter().execSQL(sql, 
				new String[]{String.valueOf(iPayStatus), String.valueOf(1), String.valueOf(albumId), String.valueOf(0)});
	}
	
	/**
	 * 批量设置付费成功
	 */
	public synchronized void setStoryPaySuccessBatch(int iPayStatus, ArrayList<Long> albumIDs) {
		// Batch form of setStoryPaySuccess. The album ids are written into the IN list, and only
		// the remaining three values are bound, in the order new status, 1, 0. A null list does
		// nothing.
		if(albumIDs != null) {
			StringBuffer sb = new StringBuffer("UPDATE Story SET payStatus = ? WHERE Story.payStatus <> ? AND Story.storyId IN " +
					"(SELECT AlbumStoryRelation.storyId FROM AlbumStoryRelation WHERE AlbumStoryRelation.modeType=? and AlbumStoryRelation.albumId IN (");
			int size = albumIDs.size();
			for(int i=0; i<size; i++) {
				sb.append(albumIDs.get(i));
				if(i < size - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
			EntityManager.getInstance().getWriter().execSQL(sb.toString(), 
					new String[]{String.valueOf(iPayStatus), String.valueOf(1), String.valueOf(0)});
		}
	}

	/**
	 * Keeps only modeType 1 stories, ordered by itemOrder. The story join has no modeType
	 * condition, and group by Story.storyId folds the extra rows that several album rows would add
	 * into one row per storyId.
	 */
	public ArrayList<Story> findWMHomeMoreStories(long homeId) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM WMHomeMoreRelation JOIN Story ON WMHomeMoreRelation.dataId = Story.storyId");
		sb.append(" LEFT JOIN AlbumStoryRelation ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId=DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" where WMHomeMoreRelation.homeId=").append(homeId);
		sb.append(" and Story.modeType=").append(1);
        sb.append(" group by Story.storyId");
        sb.append(" order by WMHomeMoreRelation.itemOrder");
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Same as findWMHomeMoreStories, but driven by WMHomeItemRelation.
	 */
	public ArrayList<Story> findWMHomeStories(long homeId) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM WMHomeItemRelation JOIN Story ON WMHomeItemRelation.dataId = Story.storyId");
		sb.append(" LEFT JOIN AlbumStoryRelation ON Story.storyId = AlbumStoryRelation.storyId and Story.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId=DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" where WMHomeItemRelation.homeId=").append(homeId);
		sb.append(" and Story.modeType=").append(1);
        sb.append(" group by Story.storyId");
        sb.append(" order by WMHomeItemRelation.itemOrder");
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}
	
	/**
	 * Returns one user's stories: relation rows with dataType 1 and modeType 1, highest storyId
	 * first. The album join uses the relation's dataId and modeType, which equal the story's
	 * through the first join.
	 */
	public ArrayList<Story> findByUserId(long iUserId) {
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(STORY_FIELDS).append(",").append(ALBUM_FIELDS).append(",").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM UserDataRelation JOIN Story on UserDataRelation.dataId=Story.storyId and UserDataRelation.modeType=Story.modeType");
		sb.append(" LEFT JOIN AlbumStoryRelation ON UserDataRelation.dataId = AlbumStoryRelation.storyId and UserDataRelation.modeType=AlbumStoryRelation.modeType");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" where UserDataRelation.uid=").append(iUserId);
		sb.append(" and UserDataRelation.dataType=").append(1);
		sb.append(" and UserDataRelation.modeType=").append(1);
		sb.append(" order by Story.storyId desc");
		return EntityManager.getInstance().query(sb.toString(), null, Story.class);
	}

	/**
	 * The stories of one ranking as RequestGetRankStorys stored them, in the server's order, with
	 * the album of the ranking row. The ranking is keyed like
	 * RankStoryRelationSql.findByMainlistIdRankIdandStoryId: rankId holds the main list id and
	 * resType the rank type.
	 */
	public ArrayList<Story> findByRankId(int rankType, long mainlistId) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(STORY_FIELDS).append(",");
		sb.append("RankStoryRelation.storyAlbum,").append(DOWNLOAD_FIELDS).append(",").append(FAVOUR_FIELDS);
		sb.append(" FROM RankStoryRelation JOIN Story ON Story.storyId = RankStoryRelation.storyId");
		sb.append(" LEFT JOIN DownloadStoryRelation ON Story.storyId = DownloadStoryRelation.storyId and Story.modeType=DownloadStoryRelation.modeType");
		sb.append(" LEFT JOIN FavourStoryRelation ON Story.storyId = FavourStoryRelation.storyId and Story.modeType=FavourStoryRelation.modeType");
		sb.append(" WHERE RankStoryRelation.rankId = ? and RankStoryRelation.resType = ?");
		sb.append(" ORDER BY RankStoryRelation.relationId");
		// Bound in placeholder order: mainlistId fills rankId and rankType fills resType, so
		// swapping the two reads a different ranking.
		return EntityManager.getInstance().query(sb.toString(),
				new String[] { String.valueOf(mainlistId), String.valueOf(rankType) }, Story.class);
	}

	/**
	 * Number of favourite stories, the count the favourites cap is checked against.
	 */
	public int getFavouriteStoryCount() {
		// Counts relationId over rows with isFavour = 1; setStoryFavouriteOrNot deletes a row
		// rather than storing isFavour 0.
		return EntityManager.getInstance().queryCount(FavourStoryRelation.class, "relationId",
				"isFavour = 1", null, null, null);
	}

	/**
	 * Stores or removes the favourite row of the story, keyed by storyId and modeType, with the
	 * story's favourTimestamp.
	 */
	public void setStoryFavouriteOrNot(Story story, boolean isFavour) {
		// Deleting first on both branches leaves one favourite row for the pair after an insert
		// and none after a removal, so repeated calls do not add extra rows.
		EntityManager.getInstance().remove(FavourStoryRelation.class, "storyId=? and modeType=?",
				new String[] { String.valueOf(story.storyId), String.valueOf(story.modeType) });
		if (isFavour) {
			FavourStoryRelation relation = new FavourStoryRelation();
			relation.storyId = story.storyId;
			relation.modeType = story.modeType;
			relation.albumId = story.albumId;
			relation.storyAlbum = story.storyAlbum;
			relation.albumOrder = story.albumOrder;
			relation.albumModeType = story.albumModeType;
			relation.storyType = story.storyType;
			relation.ageId = story.ageId;
			relation.isFavour = 1;
			// Copied from the Story object, so the caller must set favourTimestamp beforehand; the
			// favourite lists sort on it, newest first.
			relation.favourTimestamp = story.favourTimestamp;
			EntityManager.getInstance().insert(relation);
		}
	}
	
}
