/*
 * Stores search strings entered by the user and serves them back as a cursor, newest first,
 * optionally filtered by a substring. The generic EntitySql methods pass straight to the shared
 * EntityManager. addSearchKey writes through EntityManager's replace call, and getSearchKeyCursor
 * reads with a raw query on the reader database.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.SearchKey;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class SearchKeySql implements EntitySql
{
	private static SearchKeySql mInstance = null;

	/**
	 * Synchronized so that two threads making the first call get the same instance.
	 */
	public static synchronized SearchKeySql getInstance()
	{
		if (mInstance == null)
			mInstance = new SearchKeySql();
		return mInstance;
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
		EntityManager.getInstance().removeAll(SearchKey.class);
	}

	@Override
	public ArrayList<SearchKey> findAll()
	{
		return EntityManager.getInstance().findAll(SearchKey.class);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(SearchKey.class);
	}

	/**
	 * Null or empty keys are skipped and 0 is returned without touching the database; otherwise
	 * the result of EntityManager's replace is passed back.
	 */
	public long addSearchKey(String aKey)
	{
		long iResult = 0;
		if (aKey != null && !"".equals(aKey))
		{
			SearchKey iKey = new SearchKey();
			iKey.SearchedKey = aKey;
			iResult = EntityManager.getInstance().replace(iKey);
		}
		return iResult;
	}
	
	public Cursor getSearchKeyCursor(String aLikeKey)
	{
		// rowid is aliased as _id because Android cursor adapters require a column of that name.
		StringBuilder iBuilder = new StringBuilder("Select rowid _id, SearchedKey from SearchKey");
		String[] iArgs = null;
		if (aLikeKey != null && !"".equals(aLikeKey))
		{
			// bound as an argument so quotes in the key cannot alter the query
			iBuilder.append(" Where SearchedKey like ?");
			// Wraps the key for a substring match, so "ab" becomes "%ab%" and matches "crab".
			iArgs = new String[] { "%" + aLikeKey + "%" };
		}
		// Sorting by the aliased rowid descending puts the highest rowid, usually the latest row
		// written, first.
		iBuilder.append(" Order by _id desc");
		return EntityManager.getInstance().getReader().rawQuery(iBuilder.toString(), iArgs);
		
	}
}
