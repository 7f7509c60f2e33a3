/*
 * Reads and writes OtherApp rows through the shared EntityManager. It can also list only the apps
 * whose start and end times enclose a given moment, ordered by orderId.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.OtherApp;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class OtherAppSql implements EntitySql 
{
	private static OtherAppSql otherAppSql;	
	
	public static OtherAppSql getInstance()
	{
		if ( otherAppSql == null )
		{
			otherAppSql = new OtherAppSql();
		}
		return otherAppSql;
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
		EntityManager.getInstance().removeAll(OtherApp.class);
	}

	@Override
	public ArrayList<OtherApp> findAll()
	{
		return EntityManager.getInstance().findAll(OtherApp.class);
	}
	
	/**
	 * Both bounds are strict. With currentTime 100, an app with startTime 100 or endTime 100 is
	 * left out, while one with startTime 99 and endTime 101 is kept. currentTime must use the same
	 * units as the stored times.
	 */
	public ArrayList<OtherApp> findAllByTime( long currentTime )
	{
		return EntityManager.getInstance().query(
				OtherApp.class, 
				null, 
				"startTime < ? and endTime >? ", 
				new String[]{ String.valueOf( currentTime ), String.valueOf( currentTime ) }, 
				null, 
				null, 
				"orderId"   );
	}

	@Override
	public boolean drop() 
	{
		return EntityManager.getInstance().dropTable(OtherApp.class);
	}
}
