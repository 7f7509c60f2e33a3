/*
 * Reads and writes story records in a local SQLite database through the shared EntityManager,
 * joining the WMStory table with its album, home page, download, latest playlist and play history
 * tables. The column lists held in the final string fields are combined into the SELECT clause of
 * each query, and EntityManager.query turns the resulting rows into WMStory objects. Download
 * state lives in WMDownloadStoryRelation, where a localType of 1 or 2 separates the downloaded
 * queries from the downloading ones. setLocalType creates or updates that relation row, and
 * setStoryDownloadSize later writes progress into it.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.WMDownloadStoryRelation;
import com.telsarel.babyting.database.entity.WMHistoryStory;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.utils.FileUtils;

import java.util.ArrayList;

public class WMStorySql implements EntitySql {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static WMStorySql mInstance = null;

    /**
     * Synchronized, so two threads calling this together cannot each create an instance.
     */
    synchronized public static WMStorySql getInstance() {
        if (mInstance == null) {
            mInstance = new WMStorySql();
        }
        return mInstance;
    }

    /**
     * Story columns prefixed with the table name, so joins with tables that also have id-like
     * columns stay unambiguous.
     */
    private final String STORY_FIELDS = "WMStory.id, WMStory.name, WMStory.desc, WMStory.picurl, WMStory.commentCount, WMStory.supportCount,"
            + " WMStory.playCount, WMStory.uid, WMStory.uname," + " WMStory.audioUrl, WMStory.createTime, WMStory.deviceKey, WMStory.lastSupportTime";

    private final String DOWNLOAD_FIELDS = "WMDownloadStoryRelation.localType, WMDownloadStoryRelation.curSize, WMDownloadStoryRelation.totalSize, WMDownloadStoryRelation.storyDownloadTime";

    /**
     * Same as DOWNLOAD_FIELDS plus the album id and name stored on the download relation, used by
     * the download and latest playlist lists.
     */
    private final String DOWNLOAD_ALBUM_FIELDS = "WMDownloadStoryRelation.albumId, WMDownloadStoryRelation.localType, WMDownloadStoryRelation.albumName"
            + ", WMDownloadStoryRelation.curSize, WMDownloadStoryRelation.totalSize, WMDownloadStoryRelation.storyDownloadTime";

    /**
     * Album id and name taken from the history row rather than the download relation.
     */
    private final String HISTORY_ALBUM_FIELDS = "WMHistoryStory.albumId, WMHistoryStory.albumName";

    /**
     * Private so that callers go through getInstance.
     */
    private WMStorySql() {
    }

    @Override
    public boolean delete(Entity entity) {
        return EntityManager.getInstance().remove(entity);
    }

    @Override
    public void deleteAll() {
        EntityManager.getInstance().removeAll(WMStory.class);
    }

    // 根据user_id删除所有的数据
    public void deleteByUserId(long userId) {
        // Matches on the story's uid column, removing every story stored for that user.
        EntityManager.getInstance().remove(WMStory.class, "uid = ? ", new String[]{String.valueOf(userId)});
    }

    // 从历史表中删除
    public void deleteWMHistoryStory(long storyId) {
        // Only the history entry is removed; the WMStory row itself stays.
        EntityManager.getInstance().remove(WMHistoryStory.class, "id = ?", new String[]{String.valueOf(storyId)});
    }

    @Override
    public boolean drop() {
        // Drops only the WMStory table; the relation tables that join to it are left in place.
        return EntityManager.getInstance().dropTable(WMStory.class);
    }

    @Override
    public ArrayList findAll() {
        return EntityManager.getInstance().findAll(WMStory.class);
    }

    /**
     * Rows are driven by the album relation, so the album's item order decides the list order, and
     * a story with no download relation still appears with its download columns empty.
     */
    public ArrayList findByAlbumId(long albumId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT " + STORY_FIELDS + "," + DOWNLOAD_FIELDS);
        buffer.append(" FROM WMAlbumStoryRelation LEFT JOIN WMStory ON WMAlbumStoryRelation.storyId=WMStory.id");
        buffer.append(" LEFT JOIN WMDownloadStoryRelation ON WMAlbumStoryRelation.storyId = WMDownloadStoryRelation.wmStoryId ");
        buffer.append(" WHERE WMAlbumStoryRelation.albumId=?" + " order by WMAlbumStoryRelation.itemOrder");
        return EntityManager.getInstance().query(buffer.toString(), new String[]{String.valueOf(albumId)}, WMStory.class);
    }

    public WMStory findByUnique(long unique) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT " + STORY_FIELDS + "," + DOWNLOAD_FIELDS);
        buffer.append(" FROM WMStory LEFT JOIN WMDownloadStoryRelation ON WMStory.id = WMDownloadStoryRelation.wmStoryId ");
        // The id is a long, so concatenation always yields a plain number and needs no bound
        // argument.
        buffer.append(" WHERE WMStory.id = " + unique);
        ArrayList<WMStory> list = EntityManager.getInstance().query(buffer.toString(), null, WMStory.class);
        // A story joined to several relation rows gives several result rows; only the first is
        // returned, and null means no match.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public ArrayList findDownloadedStoryList() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT ");
        buffer.append(STORY_FIELDS + ",");
        buffer.append(DOWNLOAD_ALBUM_FIELDS);
        buffer.append(" FROM WMStory ");
        buffer.append(" LEFT JOIN WMDownloadStoryRelation ON WMStory.id = WMDownloadStoryRelation.wmStoryId");
        // Relation rows with localType 1 are the ones this downloaded list and
        // getDownloadedStoryCount read.
        buffer.append(" WHERE WMDownloadStoryRelation.localType = " + 1);
        // Oldest download first, using the time stored when setLocalType created the relation.
        buffer.append(" ORDER BY WMDownloadStoryRelation.storyDownloadTime asc");

        return EntityManager.getInstance().query(buffer.toString(), null, WMStory.class);
    }

    public ArrayList findDownloadingStoryList() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT ");
        buffer.append(STORY_FIELDS + ",");
        buffer.append(DOWNLOAD_ALBUM_FIELDS);
        buffer.append(" FROM WMStory ");
        buffer.append(" LEFT JOIN WMDownloadStoryRelation ON WMStory.id = WMDownloadStoryRelation.wmStoryId");
        // Relation rows with localType 2 are the ones this downloading list and
        // getDownloadingStoryCount read.
        buffer.append(" WHERE WMDownloadStoryRelation.localType = " + 2);
        buffer.append(" ORDER BY WMDownloadStoryRelation.storyDownloadTime asc");

        return EntityManager.getInstance().query(buffer.toString(), null, WMStory.class);
    }

    /**
     * Selects every WMStory column for the stories linked to one home section, ordered by each
     * link's itemOrder; the inner join drops links whose story row is absent.
     */
    public ArrayList findHomeStories(long homeId) {
        return EntityManager
                .getInstance()
                .query("select WMStory.* from WMHomeMoreRelation join WMStory on WMHomeMoreRelation.dataId=WMStory.id where WMHomeMoreRelation.homeId = ? order by WMHomeMoreRelation.itemOrder",
                        new String[]{String.valueOf(homeId)}, WMStory.class);
    }

    public WMStory findLatestPlayStory() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT " + STORY_FIELDS + "," + DOWNLOAD_FIELDS);
        buffer.append(" FROM WMStory LEFT JOIN WMDownloadStoryRelation ON WMStory.id = WMDownloadStoryRelation.wmStoryId ");
        buffer.append(" LEFT JOIN LatestPlaylist ON WMStory.id = LatestPlaylist.storyId ");
        // Filtering on a LatestPlaylist column keeps only stories that have a playlist row with
        // storyCurrentPlay above zero. There is no ORDER BY, so with several matches the row
        // returned is whichever SQLite yields first.
        buffer.append(" WHERE LatestPlaylist.storyCurrentPlay > 0 ");
        ArrayList<WMStory> list = EntityManager.getInstance().query(buffer.toString(), null, WMStory.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public ArrayList findLatestPlayStorylist() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT ");
        buffer.append(STORY_FIELDS + ",");
        buffer.append(DOWNLOAD_ALBUM_FIELDS);
        buffer.append(" FROM WMStory LEFT JOIN LatestPlaylist ON WMStory.id = LatestPlaylist.storyId ");
        buffer.append(" LEFT JOIN WMDownloadStoryRelation ON WMStory.id = WMDownloadStoryRelation.wmStoryId");

        // Ascending order by the playlist's album order.
        buffer.append(" ORDER BY LatestPlaylist.albumOrder asc");

        return EntityManager.getInstance().query(buffer.toString(), null, WMStory.class);
    }

    // 从历史表中查询story
    public ArrayList findWMHistoryStory() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select ");
        buffer.append(STORY_FIELDS + ",");
        buffer.append(HISTORY_ALBUM_FIELDS + ",");
        buffer.append(DOWNLOAD_FIELDS);
        // Starting from the history table means each history entry gives a row, newest timestamp
        // first.
        buffer.append(" FROM WMHistoryStory LEFT JOIN WMStory ON WMHistoryStory.id = WMStory.id ");
        buffer.append(" LEFT JOIN WMDownloadStoryRelation ON WMHistoryStory.id = WMDownloadStoryRelation.wmStoryId");
        buffer.append(" order by WMHistoryStory.timestamp desc");

        return EntityManager.getInstance().query(buffer.toString(), null, WMStory.class);
    }

    // 获得下载故事的数量
    public int getDownloadedStoryCount() {
        int count = 0;
        // count(*) without GROUP BY always yields exactly one row, so reading column 0 after
        // moveToFirst gives 0 for an empty table.
        Cursor cursor = EntityManager.getInstance().getReader()
                .rawQuery("select count(*) from WMDownloadStoryRelation where WMDownloadStoryRelation.localType = 1", null);
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    public int getDownloadingStoryCount() {
        int count = 0;
        Cursor cursor = EntityManager.getInstance().getReader()
                .rawQuery("select count(*) from WMDownloadStoryRelation where WMDownloadStoryRelation.localType = 2", null);
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    // 获得历史纪录表中的story数目
    public int getWMHistoryStoryCount() {
        int count = 0;

        // Counts history rows only; stories with no history entry are not included.
        Cursor cursor = EntityManager.getInstance().getReader().rawQuery("select count(*) from WMHistoryStory", null);
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    @Override
    public long insert(Entity entity) {
        return EntityManager.getInstance().insert(entity);
    }

    // 先尝试更新，更新失败则插入
    public boolean insertOrUpdate(WMStory story) {
        // update returns the affected row count, so 0 means no WMStory row has this id. For
        // example, a new story gives 0 here and is then inserted.
        if (update(story) > 0) {
            return true;
        }
        if (insert(story) > 0) {
            return true;
        }
        // Reached only when neither the update nor the insert reports a positive result.
        return false;
    }

    // 插入播放历史
    public void insertWMHistoryStory(WMStory story) {
        // Looks up by story id so that each story keeps a single history row.
        ArrayList arr = EntityManager.getInstance().findByCondition(WMHistoryStory.class, "id = ? ", String.valueOf(story.id));
        if (arr != null && arr.size() > 0) {
            // 如果这首音乐在播放历史纪录已经存在了，修改一下播放时间
            EntityManager.getInstance().update(WMHistoryStory.class, "id = ? ", new String[]{String.valueOf(story.id)}, "albumId",
                    String.valueOf(story.albumId), "albumName", story.albumName, "timestamp", String.valueOf(System.currentTimeMillis()));
        } else {
            // First play of this story: a new row is stored with the current time as its
            // timestamp.
            WMHistoryStory historyStory = new WMHistoryStory();
            historyStory.id = story.id;
            historyStory.albumId = story.albumId;
            historyStory.albumName = story.albumName;
            historyStory.timestamp = System.currentTimeMillis();
            EntityManager.getInstance().insert(historyStory);
        }
    }

    /**
     * localType 0 removes the download relation; 1 and 2 create or update it; any other value
     * changes nothing.
     */
    public void setLocalType(WMStory wmStory, int localType) {
        if (localType == 0) {
            EntityManager.getInstance()
                    .remove(WMDownloadStoryRelation.class, "wmStoryId = ?", new String[]{String.valueOf(wmStory.id)});
            // Both the object and the stored row are reset to the fixed default device name.
            wmStory.deviceKey = "默认存储设备";
            update(wmStory.id, "deviceKey", "默认存储设备");
        } else if (localType == 1 || localType == 2) {
            if (localType == 2) {
                // Only localType 2 records the current storage device name; localType 1 keeps the
                // existing deviceKey.
                wmStory.deviceKey = FileUtils.getDeviceStorage().getDeviceName();
                update(wmStory.id, "deviceKey", wmStory.deviceKey);
            }
            ArrayList<WMDownloadStoryRelation> list = EntityManager.getInstance().findByCondition(
                    WMDownloadStoryRelation.class, "wmStoryId = ?", String.valueOf(wmStory.id));
            if (list != null && list.size() > 0) {
                // An existing relation only has its localType changed; its album and download time
                // keep the values set when it was created.
                WMDownloadStoryRelation r = list.get(0);
                r.localType = localType;
                EntityManager.getInstance().update(r);
            } else {
                WMDownloadStoryRelation relation = new WMDownloadStoryRelation();
                relation.wmStoryId = wmStory.id;
                relation.albumId = wmStory.albumId;
                relation.localType = localType;
                relation.albumName = wmStory.albumName;
                // The creation time is what the download lists sort by.
                relation.storyDownloadTime = System.currentTimeMillis();
                EntityManager.getInstance().insert(relation);
            }
        }
    }

    /**
     * Only the relation row already created for this story by setLocalType matches the condition.
     */
    public void setStoryDownloadSize(long storyId, long curSize, long totalSize) {
        EntityManager.getInstance().update(WMDownloadStoryRelation.class, "wmStoryId=?", new String[]{String.valueOf(storyId)}, "curSize",
                String.valueOf(curSize), "totalSize", String.valueOf(totalSize));
    }

    /**
     * keyAndValues alternate column name and value, so update(id, "deviceKey", name) sets
     * deviceKey on the story whose id matches; the result is passed back from EntityManager.
     */
    public long update(long unique, String... keyAndValues) {
        return EntityManager.getInstance().update(WMStory.class, "id=?", new String[]{String.valueOf(unique)}, keyAndValues);
    }

    @Override
    public long update(Entity entity) {
        return EntityManager.getInstance().update(entity);
    }
}
