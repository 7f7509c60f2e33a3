/*
 * Gives single-instance access to OperationTrumpet rows and forwards writes and lookups to the
 * shared EntityManager. findAll returns the rows sorted by the order_ column.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.OperationTrumpet;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class OperationTrumpetSql implements EntitySql
{
	private static OperationTrumpetSql instance = null;
	
	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private OperationTrumpetSql()
	{		
	}
	
	public static OperationTrumpetSql getInstance()
	{
		if(instance == null)
		{
			instance = new OperationTrumpetSql();
		}
		return instance;
	}

	@Override
	public long insert(Entity entity) 
	{
		return EntityManager.getInstance().insert(entity);
	}
	
	public OperationTrumpet findById(int id)
	{
		// The int id is turned into a string and used as the unique key for the lookup.
		return EntityManager.getInstance().findByUnique(OperationTrumpet.class, String.valueOf(id));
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
		EntityManager.getInstance().removeAll(OperationTrumpet.class);
	}

	@Override
	public ArrayList<OperationTrumpet> findAll()
	{
		// Sorted ascending by order_, unlike the plain findAll used for the other tables.
		return EntityManager.getInstance().query(OperationTrumpet.class, null, null, null, null, null, "order_");
	}

	@Override
	public boolean drop() 
	{
		return EntityManager.getInstance().dropTable(OperationTrumpet.class);
	}
}
