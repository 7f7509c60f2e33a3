/*
 * Stores and reads HomeItemRelation rows, which link a home id to a data id at a relationOrder
 * position, by passing every call to the shared EntityManager. The generic EntitySql methods work
 * on single rows or the whole table. The extra methods filter by homeId, and also by dataId or
 * modeType, so callers can find the highest position in use, look up one link, or list a home's
 * links in order.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class HomeItemRelationSql implements EntitySql
{
	private static HomeItemRelationSql mInstance = null;

	protected HomeItemRelationSql()
	{
	}

	/**
	 * Synchronized so that concurrent first calls still create a single shared instance.
	 */
	public static synchronized HomeItemRelationSql getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new HomeItemRelationSql();
		}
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
		EntityManager.getInstance().removeAll(HomeItemRelation.class);
	}

	@Override
	public ArrayList<HomeItemRelation> findAll()
	{
		return EntityManager.getInstance().findAll(HomeItemRelation.class);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(HomeItemRelation.class);
	}

	/**
	 * Returns the highest relationOrder stored for the home, or 0 when the cursor is null. A home
	 * with no relations still yields one row, whose max() value is NULL.
	 */
	public int getMaxRelationOrder(long iHomeId)
	{
		String iSql = "select max(relationOrder) from HomeItemRelation where homeId=?";
		Cursor iCursor = EntityManager.getInstance().queryForCursor(iSql, new String[] { String.valueOf(iHomeId) });
		int maxOrder = 0;
		if (iCursor != null)
		{
			// An aggregate query without GROUP BY returns exactly one row, so the move is not
			// checked.
			iCursor.moveToFirst();
			maxOrder = iCursor.getInt(0);
			iCursor.close();
		}
		return maxOrder;
	}

	public HomeItemRelation find(long iHomeId, long iDataId)
	{
		ArrayList<HomeItemRelation> iRelations = EntityManager.getInstance().query(HomeItemRelation.class, null, "homeId=? and dataId=?",
				new String[] { String.valueOf(iHomeId), String.valueOf(iDataId) }, null, null, "relationOrder desc");
		// When several rows match, the descending sort makes the one with the largest
		// relationOrder win; for orders 2 and 5 the row with 5 is returned. A null or empty result
		// gives null.
		return ((iRelations == null) || (iRelations.size() <= 0)) ? null : iRelations.get(0);
	}

	public HomeItemRelation find(long iHomeId, long iDataId, int modeType)
	{
		ArrayList<HomeItemRelation> iRelations = EntityManager.getInstance().query(HomeItemRelation.class, null,
				"homeId=? and dataId=? and modeType=?",
				new String[] { String.valueOf(iHomeId), String.valueOf(iDataId), String.valueOf(modeType) }, null, null, "relationOrder desc");
		// Same rule as the two-key lookup, with modeType as an extra filter.
		return ((iRelations == null) || (iRelations.size() <= 0)) ? null : iRelations.get(0);
	}

	public ArrayList<HomeItemRelation> findHomeItemByHomeId(long iHomeId)
	{
		// Rows come back in ascending relationOrder with no row limit, unlike the count-capped sub
		// item queries built for home items.
		return EntityManager.getInstance().query(HomeItemRelation.class, null, "homeId=?", new String[] { String.valueOf(iHomeId) },
				null, null, "relationOrder");
	}


}
