/*
 * Stores MyAlbum rows through the shared EntityManager. Updates, deletes and lookups identify an
 * album by its albumId column, not by the generic entity key. insetOrUpdate combines the two: it
 * updates by albumId and inserts only when nothing was updated.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.MyAlbum;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumSql implements EntitySql
{
	private static MyAlbumSql instance = null;
	
	public static synchronized MyAlbumSql getInstance()
	{
		if(instance == null)
		{
			instance = new MyAlbumSql();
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
		// The cast requires the entity to be a MyAlbum; any other type throws ClassCastException.
		MyAlbum iAlbum = (MyAlbum)entity;
		return EntityManager.getInstance().updateByWhere(entity, "albumId=?", new String[]{String.valueOf(iAlbum.albumId)});
	}

	@Override
	public boolean delete(Entity entity) 
	{
		MyAlbum iAlbum = (MyAlbum)entity;
		return EntityManager.getInstance().remove(MyAlbum.class, "albumId=?", new String[]{String.valueOf(iAlbum.albumId)});
	}

	@Override
	public void deleteAll() 
	{
		EntityManager.getInstance().removeAll(MyAlbum.class);
	}

	@Override
	public List<? extends Entity> findAll() 
	{
		return EntityManager.getInstance().findAll(MyAlbum.class);
	}

	@Override
	public boolean drop() 
	{
		return EntityManager.getInstance().dropTable(MyAlbum.class);
	}
	
	public void deleteNotTimeFree()
	{
		// Removes every album whose isTimeFree column equals 0 and leaves all others.
		EntityManager.getInstance().remove(MyAlbum.class, "isTimeFree=?", new String[]{"0"});
	}
	
	public MyAlbum findById(long albumId)
	{
		ArrayList<MyAlbum> iList = EntityManager.getInstance().findByCondition(MyAlbum.class, "albumId=?", String.valueOf(albumId));
		// Returns the first matching album, or null when none exists.
		return ((iList == null) || (iList.size() <= 0)) ? null : iList.get(0);
	}
	
	public boolean insetOrUpdate(MyAlbum myAlbum)
	{
		boolean result = true;
		long iRow = update(myAlbum);
		// 0 or fewer updated rows means no album with this albumId exists yet, so it is inserted.
		// The result is false only when the insert returns a negative id.
		if (iRow <= 0)
		{
			long iID = insert(myAlbum);
			if (iID < 0)
			{
				result = false;
			}
		}
		return result;
	}
}
