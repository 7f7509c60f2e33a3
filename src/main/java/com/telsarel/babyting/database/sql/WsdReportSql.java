/*
 * Exposes report rows through the shared EntityManager for insert, update and delete only.
 * deleteAll does nothing, findAll returns null and drop returns false.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.List;

public class WsdReportSql implements EntitySql
{
	/**
	 * Created on the first synchronized getInstance call and reused after.
	 */
	private static WsdReportSql mInstance = null;

	public synchronized static WsdReportSql getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new WsdReportSql();
		}
		return mInstance;
	}
	
	private WsdReportSql(){}
	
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
		
	}
	
	@Override
	public List<? extends Entity> findAll()
	{
		// Callers must check for null here, as no list is ever returned.
		return null;
	}
	
	@Override
	public boolean drop()
	{
		// Always false, and no table is touched.
		return false;
	}

}
