/*
 * Gives access to WMHomeMoreRelation rows through the shared EntityManager, handing out one
 * instance from a synchronized getInstance. Each method passes straight through to EntityManager,
 * and deleteByHomeId clears all relation rows of one home section.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.WMHomeMoreRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class WMHomeMoreRelationSql implements EntitySql
{
	/**
	 * Created on the first getInstance call; synchronized creation means concurrent first calls
	 * share one instance.
	 */
	private static WMHomeMoreRelationSql mInstance = null;

	public synchronized static WMHomeMoreRelationSql getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new WMHomeMoreRelationSql();
		}
		return mInstance;
	}
	
	private WMHomeMoreRelationSql(){}
	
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
		EntityManager.getInstance().removeAll(WMHomeMoreRelation.class);
	}
	
	/**
	 * Removes every row with this homeId, bound as a query argument. The boolean from remove is
	 * dropped, so callers cannot tell whether anything matched.
	 */
	public void deleteByHomeId(long homeId)
	{
		EntityManager.getInstance().remove(WMHomeMoreRelation.class, "homeId = ?", new String[]{String.valueOf(homeId)});
	}

	@Override
	public ArrayList<WMHomeMoreRelation> findAll()
	{
		return EntityManager.getInstance().findAll(WMHomeMoreRelation.class);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(WMHomeMoreRelation.class);
	}
}
