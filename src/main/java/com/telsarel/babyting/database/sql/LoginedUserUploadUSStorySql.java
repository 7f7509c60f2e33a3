/*
 * Records which USStory ids a logged-in user uploaded, one LoginedUserUploadUSStory row per story.
 * Queries about these stories join to USStory on USStory._id = usStoryId. Generic writes go
 * through the shared EntityManager. The counting and scanning queries run raw SQL on its reader
 * database and close their own cursors. insertOrUpdate tries an update first and inserts only when
 * no row changed.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.LoginedUserUploadUSStory;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class LoginedUserUploadUSStorySql implements EntitySql 
{
	private static LoginedUserUploadUSStorySql instance = null;

	private LoginedUserUploadUSStorySql()
	{
	}

	public static LoginedUserUploadUSStorySql getInstance()
	{
		if(instance == null)
		{
			instance = new LoginedUserUploadUSStorySql();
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
		EntityManager.getInstance().removeAll(LoginedUserUploadUSStory.class);
	}

	public boolean deleteByUSStoryId(long usStoryId) {
		// The story id is passed as the unique key, so this removes the row for that one story.
		return EntityManager.getInstance().removeByUnique(LoginedUserUploadUSStory.class, usStoryId);
	}

	@Override
	public ArrayList<LoginedUserUploadUSStory> findAll() {
		return EntityManager.getInstance().findAll(LoginedUserUploadUSStory.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(LoginedUserUploadUSStory.class);
	}

	public int findTotalUSStory(long userid)
	{
		// count(*) always returns a single row holding the total; any failure while reading falls
		// back to 0.
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery("select count(*) from LoginedUserUploadUSStory where userId = " + userid, null);
		int count = 0;
		try 
		{
			if(iCur !=  null)
			{
				iCur.moveToFirst();
				count = iCur.getInt(0);
			}
		} catch (Exception e) 
		{
			count = 0;
		}
		finally
		{
			if(iCur != null)
			{
				iCur.close();
				iCur = null;
			}
		}

		return count;
	}

	public long getMinId(long userid) 
	{
		StringBuffer sb = new StringBuffer("select usStoryId from LoginedUserUploadUSStory where userId = ");
		sb.append(userid);
		sb.append(" order by usStoryId");

		Cursor cursor = EntityManager.getInstance().getReader().rawQuery(sb.toString(), null);
		if (cursor != null) 
		{
			try 
			{
				// Ascending usStoryId puts the user's smallest id in the first row. With no rows
				// the read fails and the catch returns -1, which is also the result when the
				// cursor is null.
				cursor.moveToFirst();
				return cursor.getLong(0);
			} catch (Exception e) 
			{
				return -1;
			}finally
			{
				if(cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			}
		}
		return -1;		
	}

	public ArrayList<USStory> findLoginedUserUploadUSStoryOrderByCtime(long userid) 
	{
		StringBuffer sb = new StringBuffer("select USStory.* from USStory, LoginedUserUploadUSStory where LoginedUserUploadUSStory.userId = ");
		sb.append(userid);
		sb.append(" and USStory._id = LoginedUserUploadUSStory.usStoryId");
		sb.append(" order by USStory.ctime desc");
		return EntityManager.getInstance().query(sb.toString(), null, USStory.class);
	}

	/**
	 * Returns {_id, gameid} for the first of the user's stories whose _id equals id or whose
	 * local_ctime equals local_ctime. With no match, or on a failure, it returns {-1, -1}. For
	 * example, id 7 matching a row whose gameid is 3 gives {7, 3}.
	 */
	public long[] isLocalCtimeOrIdMatch(long local_ctime, long id, long userid) {

		StringBuffer sb = new StringBuffer("select USStory._id, USStory.gameid, USStory.local_ctime from USStory, LoginedUserUploadUSStory where LoginedUserUploadUSStory.userId = ");
		sb.append(userid);
		sb.append(" and USStory._id = LoginedUserUploadUSStory.usStoryId");
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(sb.toString(), null);
		try {
			if(iCur != null && iCur.getCount() > 0){
				iCur.moveToFirst();
				do {

					long usStoryId = iCur.getLong(0);
					long ctime = iCur.getLong(2);
					if(usStoryId == id || ctime == local_ctime){
						long[] ls = new long[2];
						ls[0] = iCur.getLong(0);
						// gameid is read as an int and widened into the long array.
						ls[1] = iCur.getInt(1);
						return ls;
					}
				} while (iCur.moveToNext());
			}
		} catch (Exception e) {
			return new long[] {-1, -1};
		}finally{
			if(null != iCur){
				iCur.close();
				iCur = null;
			}
		}
		return new long[] {-1, -1};
	}

	public ArrayList<Long> findUSStoryIDsOrderByCtime(long userid, boolean onlyPassed) 
	{
		StringBuffer sb = new StringBuffer("select USStory._id from USStory, LoginedUserUploadUSStory where LoginedUserUploadUSStory.userId = ");
		sb.append(userid);

		// onlyPassed adds a filter that keeps only stories whose state is 0; both branches sort by
		// newest ctime first.
		if (onlyPassed)
		{
			sb.append(" and USStory._id = LoginedUserUploadUSStory.usStoryId and USStory.state = ");
			sb.append(0);
			sb.append(" order by USStory.ctime desc");
		}
		else
		{
			sb.append(" and USStory._id = LoginedUserUploadUSStory.usStoryId order by USStory.ctime desc");
		}

		Cursor cursor = EntityManager.getInstance().getReader().rawQuery(sb.toString(), null);
		ArrayList<Long> list = null;
		if (cursor != null)
		{
			try
			{
				// The list is created only when at least one row exists, so an empty result or a
				// null cursor returns null instead of an empty list.
				if (cursor.moveToFirst())
				{
					int count = cursor.getCount();
					list = new ArrayList<Long>(count);
					do 
					{
						if (cursor.isBeforeFirst())
						{
							cursor.moveToFirst();
						}
						list.add(cursor.getLong(0));
					} while (cursor.moveToNext());
					// Closing the cursor here and clearing the reference keeps the finally block
					// from closing it a second time.
					cursor.close();
					cursor = null;
				}
			}catch (Exception e)
			{
			} finally 
			{
				// Closes the cursor when an exception left it open; ids read before the failure
				// are still returned.
				if (cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			}
		}
		return list;
	}

	public boolean insertOrUpdate(LoginedUserUploadUSStory LoginedUserUploadUSStory)
	{		
		boolean result = true;
		long iRow = update(LoginedUserUploadUSStory);
		// A result of 0 or less means no existing row was updated, so the row is inserted. The
		// method returns false only when the insert id is negative.
		if (iRow <= 0)
		{
			long iID = EntityManager.getInstance().insert(LoginedUserUploadUSStory);
			if (iID < 0)
			{
				result = false;
			}
		}
		return result;
	}
}
