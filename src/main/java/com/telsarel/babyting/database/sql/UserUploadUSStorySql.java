/*
 * Reads and writes the links between users and their uploaded stories through the shared
 * EntityManager, passing it either the UserUploadUSStory class or a raw SQL string. Callers take
 * the single instance from getInstance. They then use the generic insert, update and delete calls,
 * or the join queries that match UserUploadUSStory.usStoryId to USStory._id and sort newest ctime
 * first. insertOrUpdate is built on update and insert, so one call writes a row whether or not it
 * already exists.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserUploadUSStory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class UserUploadUSStorySql implements EntitySql
{
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static UserUploadUSStorySql instance = null;

	private UserUploadUSStorySql() {
	}

	public static UserUploadUSStorySql getInstance() 
	{
		if(instance == null) {
			instance = new UserUploadUSStorySql();
		}
		
		return instance;
	}

	@Override
	public long insert(Entity entity)
	{
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity)
	{
		return EntityManager.getInstance().update(entity);
	}

	@Override
	public boolean delete(Entity entity)
	{
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll()
	{
		EntityManager.getInstance().removeAll(UserUploadUSStory.class);
	}

	public boolean deleteByUserId(long userid)
	{
		// Removes every link row for the user; the id is bound as a query argument, not written
		// into the SQL text.
		return EntityManager.getInstance().remove(UserUploadUSStory.class, "UserUploadUSStory.userId = ?", new String[] { String.valueOf(userid) });
	}

	@Override
	public ArrayList<UserUploadUSStory> findAll()
	{
		return EntityManager.getInstance().findAll(UserUploadUSStory.class);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(UserUploadUSStory.class);
	}
	
	/**
	 * Returns full USStory rows for the user with state 0, newest ctime first. The userid is
	 * appended straight into the SQL, which works because a long renders only as digits and an
	 * optional minus sign.
	 */
	public ArrayList<USStory> findUserUploadPassedUSStoryOrderByCtime(long userid)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("select USStory.* from USStory, UserUploadUSStory where UserUploadUSStory.userId = ").append(userid);
		sb.append(" and USStory._id = UserUploadUSStory.usStoryId and USStory.state = ").append(0);
		sb.append(" order by USStory.ctime desc");
		return EntityManager.getInstance().query(sb.toString(), null, USStory.class);
	}
	
	
	/**
	 * Returns only story ids, newest ctime first; onlyPassed adds the state = 0 filter, while
	 * false keeps stories in any state. The result is null, not empty, when the cursor is null or
	 * has no rows.
	 */
	public ArrayList<Long> findUSStoryIDsOrderByCtime(long userid, boolean onlyPassed)
	{
		Cursor cursor = null;
		ArrayList<Long> iList = null;
		
		StringBuffer sb = new StringBuffer();
		sb.append("select USStory._id from USStory, UserUploadUSStory where UserUploadUSStory.userId = ").append(userid);
		if (onlyPassed) {
			sb.append(" and USStory._id = UserUploadUSStory.usStoryId and USStory.state = ").append(0);
			sb.append(" order by USStory.ctime desc");
		} else {
			sb.append(" and USStory._id = UserUploadUSStory.usStoryId order by USStory.ctime desc");
		}
		
		cursor = EntityManager.getInstance().getReader().rawQuery(sb.toString(), null);
		try {
			// moveToFirst returns false on an empty result, so iList stays null in that case.
			if(cursor != null && cursor.moveToFirst())
			{
				int count = cursor.getCount();
				// Sized to the row count so adding every id never grows the list.
				iList = new ArrayList<Long>(count);
				do
				{
					// Puts the cursor back on the first row if it is ever found before it, so
					// getLong reads a real row.
					if(cursor.isBeforeFirst())
					{
						cursor.moveToFirst();
					}
					iList.add(cursor.getLong(0));
				}
				while(cursor.moveToNext());
				
				// Closed and nulled here so the finally block does not close it a second time.
				cursor.close();
				cursor=null;
			}
		} catch(Exception e) {
			// return whatever was read before the failure
		} finally {
			// Still open only when the result was empty or the loop threw.
			if(cursor != null)
			{
				cursor.close();
			}
		}
		
		// If an exception stopped the loop partway, this holds the ids read before it.
		return iList;
	}

	
	/**
	 * Tries update first and treats a positive row count as done; otherwise inserts. Example:
	 * update returns 0, insert returns 5, result true; insert returns -1, result false.
	 */
	public boolean insertOrUpdate(UserUploadUSStory userUploadUSStory) {
		long iRow = update(userUploadUSStory);
		if (iRow > 0) {
			return true;
		} else {
			long iID = EntityManager.getInstance().insert(userUploadUSStory);
			if (iID < 0) {
				return false;
			}
		}
		
		return true;
	}
}
