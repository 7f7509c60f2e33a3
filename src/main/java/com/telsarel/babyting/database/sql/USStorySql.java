/*
 * Gives the app one shared access point to the USStory table: the generic create, update, delete
 * and list calls pass straight to EntityManager, while the extra methods read a story, bump one of
 * its counters and write the whole row back. Each counter method runs the same findById,
 * increment, update sequence, so the stored row and the returned number agree. insertOrUpdate
 * tries a column update by _id first and inserts only when no row changed. One raw SQL join reads
 * a story together with its author row, mapping cursor positions to fields through the column
 * lists held in the fields below.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

public class USStorySql implements EntitySql {

	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static USStorySql instance;
	/**
	 * Column order matters: findUSStoryAndUserInfoByUSStoryID reads the cursor by position, so
	 * adding, removing or reordering a name here must be matched by the getter sequence there;
	 * these 23 columns fill positions 0 to 22.
	 */
	private final String USStoryField = "USStory._id, USStory.name, USStory.seconds, USStory.gameid, USStory.praise, USStory.count, USStory.commentCount, USStory.audurl, USStory.state, USStory.note, USStory.picurl, USStory.zoompicurl, USStory.ctime, USStory.stamp, USStory.local_ctime, USStory.intro, USStory.online, USStory.gpraise, USStory.gcount, USStory.sharecount, USStory.shareurl, USStory.userId, USStory.lastPraiseTimestamp";
	/**
	 * Author columns follow the story columns, so the join reads them at positions 23 to 29,
	 * starting with UserInfo.userid right after lastPraiseTimestamp.
	 */
	private final String UserInfoField = "UserInfo.userid, UserInfo.author, UserInfo.gender, UserInfo.birthday, UserInfo.district, UserInfo.figure, UserInfo.photos";
	private final String USStoryAndUserInfoField = USStoryField + ", " + UserInfoField;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private USStorySql() {}

	public static USStorySql getInstance() {
		if (instance == null) {
			instance = new USStorySql();
		}
		return instance;
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(USStory.class);
	}

	@Override
	public ArrayList<USStory> findAll() {
		return EntityManager.getInstance().findAll(USStory.class);
	}
	
	/**
	 * 查询大王故事信息
	 * 
	 * @param usStoryId
	 * @return
	 */
	public USStory findById(long usStoryId) {
		// The id is passed as its decimal string to the unique-key lookup; the methods below treat
		// a null result as a story that is not stored.
		return EntityManager.getInstance().findByUnique(USStory.class, String.valueOf(usStoryId));
	}
	
	
	/**
	 * 刷新数据库里的点击率
	 * @param iUSStoryId 大王故事id
	 * @param iIsGengXinGengDuoData 是否是更新更多故事时的数据
	 * @param iLoaderStatus 状态值，为2时不更新gcount
	 * @return 更新后故事的点击率
	 */
	public int updateUSStoryClickCount(long iUSStoryId, boolean iIsGengXinGengDuoData, int iLoaderStatus) {
		// The count is raised on the freshly read stored row, not on a caller's copy, and the
		// whole entity is then written back.
		USStory iUSStory = findById(iUSStoryId);
		int iClick = 0;
		if (iUSStory != null) {
			iUSStory.count += 1;
			// gcount moves only for more-stories data whose iLoaderStatus is not 2; e.g. flag true
			// with status 1 raises count and gcount, flag true with status 2 or flag false raises
			// only count.
			if (iIsGengXinGengDuoData && iLoaderStatus != 2) {
				iUSStory.gcount += 1;
			}
			update(iUSStory);
			iClick = iUSStory.count;
		}
		// Returns the new click count, or 0 when no story has this id.
		return iClick;
	}
	
	/**
	 * 刷新数据库里的喜欢率
	 * @param iUSStoryId 大王故事id
	 * @param iIsGengXinGengDuoData 是否是更新更多故事时的数据
	 * @param iLoaderStatus 状态值，为2时不更新gpraise
	 * @return 更新后故事的喜欢率
	 */
	public int updateUSStoryPraiseCount(long iUSStoryId, boolean iIsGengXinGengDuoData, int iLoaderStatus) {
		USStory iUSStory = findById(iUSStoryId);
		int iPraise = 0;
		if (iUSStory != null) {
			iUSStory.praise += 1;
			// Same rule as the click counter: gpraise rises only for more-stories data with
			// iLoaderStatus other than 2, while praise always rises for a stored story.
			if (iIsGengXinGengDuoData && iLoaderStatus != 2) {
				iUSStory.gpraise += 1;
			}
			update(iUSStory);
			iPraise = iUSStory.praise;
		}
		return iPraise;
	}
	
	/**
	 * 把分享率刷新到数据库中
	 * @param iUSStoryId
	 * @return
	 */
	public USStory updateUSStoryShareCount(long iUSStoryId) {
		USStory iUSStory = findById(iUSStoryId);
		if (iUSStory != null) {
			iUSStory.sharecount += 1;
			update(iUSStory);
		}
		// Returns the updated entity, so callers get the new sharecount with all other fields, or
		// null when the id has no row.
		return iUSStory;
	}
	
	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(USStory.class);
	}
	
	/**
	 * Writes only the columns given in conditionInfo to the row whose _id matches; insertOrUpdate
	 * reads the result as the number of changed rows.
	 */
	public long update(long id, String... conditionInfo){
		return EntityManager.getInstance().update(USStory.class, "_id=?",
				new String[] { String.valueOf(id) }, conditionInfo);
	}
	
	public boolean insertOrUpdate(USStory iUSStory, String... conditionInfo) {
		boolean iResult = false;
		long iRow = update(iUSStory._id, conditionInfo);
		// A result of 0 or less means no row with this _id changed, so the full entity is inserted
		// instead; an insert id of 0 or more counts as success.
		if (iRow <= 0) {
			long iID = insert(iUSStory);
			if (iID >= 0) {
				iResult = true;
			}
		} else {
			iResult = true;
		}
		return iResult;
	}
	
	/**
	 * 通过大王故事id找到大王故事和对应的用户信息
	 * @param iUSStoryID
	 * @return
	 */
	public USStoryAndUserInfo findUSStoryAndUserInfoByUSStoryID(long iUSStoryID) {
		USStoryAndUserInfo iUSStoryAndUserInfo = null;
		// An inner join on USStory.userId = UserInfo.userid, so a story whose author row is absent
		// gives no row and the method returns null.
		StringBuffer sBuffer = new StringBuffer("select ").append(USStoryAndUserInfoField);
		sBuffer.append(" from USStory, UserInfo where USStory._id = ").append(iUSStoryID);
		sBuffer.append(" and USStory.userId = UserInfo.userid");
		Cursor cursor = EntityManager.getInstance().getReader().rawQuery(sBuffer.toString(), null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					iUSStoryAndUserInfo = new USStoryAndUserInfo();
					USStory iUSStory = new USStory();
					UserInfo iUserInfo = new UserInfo();
					
					// _iNum walks the columns in the exact order of USStoryAndUserInfoField; e.g.
					// column 0 is _id, column 22 is lastPraiseTimestamp, column 23 is
					// UserInfo.userid.
					int _iNum = 0;
					iUSStory._id = cursor.getLong(_iNum++);
					iUSStory.name = cursor.getString(_iNum++);
					iUSStory.seconds = cursor.getInt(_iNum++);
					iUSStory.gameid = cursor.getInt(_iNum++);
					iUSStory.praise = cursor.getInt(_iNum++);
					iUSStory.count = cursor.getInt(_iNum++);
					iUSStory.commentCount = cursor.getInt(_iNum++);
					iUSStory.audurl = cursor.getString(_iNum++);
					iUSStory.state = cursor.getInt(_iNum++);
					iUSStory.note = cursor.getString(_iNum++);
					iUSStory.picurl = cursor.getString(_iNum++);
					iUSStory.zoompicurl = cursor.getString(_iNum++);
					iUSStory.ctime = cursor.getLong(_iNum++);
					iUSStory.stamp = cursor.getLong(_iNum++);
					iUSStory.local_ctime = cursor.getLong(_iNum++);
					iUSStory.intro = cursor.getString(_iNum++);
					iUSStory.online = cursor.getLong(_iNum++);
					iUSStory.gpraise = cursor.getInt(_iNum++);
					iUSStory.gcount = cursor.getInt(_iNum++);
					iUSStory.sharecount = cursor.getInt(_iNum++);
					iUSStory.shareurl = cursor.getString(_iNum++);
					iUSStory.userId = cursor.getInt(_iNum++);
					iUSStory.lastPraiseTimestamp = cursor.getLong(_iNum++);
					
					iUserInfo.userid = cursor.getLong(_iNum++);
					iUserInfo.author = cursor.getString(_iNum++);
					iUserInfo.gender = cursor.getInt(_iNum++);
					iUserInfo.birthday = cursor.getLong(_iNum++);
					iUserInfo.district = cursor.getInt(_iNum++);
					iUserInfo.figure = cursor.getString(_iNum++);
					iUserInfo.setPhotos(cursor.getString(_iNum++));
					
					iUSStoryAndUserInfo.usStory = iUSStory;
					iUSStoryAndUserInfo.userInfo = iUserInfo;
				}
			}
		} catch (Exception e) {
			// Any read failure drops the partly built result, so the caller sees the same null as
			// for a missing row.
			iUSStoryAndUserInfo = null;
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return iUSStoryAndUserInfo;
	}
}
