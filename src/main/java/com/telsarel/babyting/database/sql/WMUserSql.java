/*
 * Gives access to WMUser rows through the shared EntityManager, handing out one instance from a
 * synchronized getInstance. It adds lookups and updates by user id, and a join that lists the
 * users attached to a home section in their display order.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class WMUserSql implements EntitySql
{
	private static WMUserSql mInstance = null;

	public synchronized static WMUserSql getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new WMUserSql();
		}
		return mInstance;
	}
	
	private WMUserSql(){}
	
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
		EntityManager.getInstance().removeAll(WMUser.class);
	}
	
	/**
	 * Updates the row whose id matches, binding id as an argument and passing the extra condition
	 * strings on to EntityManager.update unchanged.
	 */
	public long update(long id, String... condition)
	{
		return EntityManager.getInstance().update(WMUser.class, "id=?",
				new String[] { String.valueOf(id) }, condition);
	}

	@Override
	public ArrayList<WMUser> findAll()
	{
		return EntityManager.getInstance().findAll(WMUser.class);
	}

	public WMUser findByUnique(long id){
		// The id is converted to text before the unique-key lookup.
		return EntityManager.getInstance().findByUnique(WMUser.class, String.valueOf(id));
	}

	/**
	 * Updates the stored user, or inserts it when no row was updated.
	 */
	public long insertOrUpdate(WMUser user)
	{
		return EntityManager.getInstance().insertOrUpdate(user);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(WMUser.class);
	}
	
	public ArrayList<WMUser> findHomeUsers(long homeId)
	{
		// Joins WMHomeMoreRelation, not WMHomeItemRelation, to WMUser on dataId, with homeId bound
		// and rows sorted by itemOrder.
		String sql="select WMUser.* from WMHomeMoreRelation join WMUser on WMHomeMoreRelation.dataId=WMUser.id where WMHomeMoreRelation.homeId = ? order by WMHomeMoreRelation.itemOrder";
		return EntityManager.getInstance().query(sql, new String[]{String.valueOf(homeId)}, WMUser.class);
	}
}
