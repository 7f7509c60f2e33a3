/*
 * Provides the standard EntitySql operations for LatestPlaylist rows by forwarding each call to
 * the shared EntityManager, with no filtering or ordering of its own.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.LatestPlaylist;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class LatestPlaylistSql implements EntitySql
{
	private static LatestPlaylistSql intance = null;

	/**
	 * Creates one shared instance lazily on the first call. The class declares no constructor, so
	 * its default constructor stays public.
	 */
	public static LatestPlaylistSql getInstance()
	{
		if(intance == null)
		{
			intance = new LatestPlaylistSql();
		}
		return intance;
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
		EntityManager.getInstance().removeAll(LatestPlaylist.class);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(LatestPlaylist.class);
	}

	@Override
	public ArrayList<LatestPlaylist> findAll()
	{
		return EntityManager.getInstance().findAll(LatestPlaylist.class);
	}
}
