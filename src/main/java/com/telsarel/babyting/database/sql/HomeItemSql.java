/*
 * Loads every HomeItem sorted by itemOrder and attaches sub items to each one, chosen by the
 * item's numeric type. Sub items come from HomeItemRelation rows whose homeId equals the item's
 * id. Depending on the type, they are the relation rows themselves, or the HomeBlock or HomeApp
 * rows those relations point to through dataId. In each case they are sorted by relationOrder and
 * capped at the item's count.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class HomeItemSql implements EntitySql
{
	private static HomeItemSql mInstance = null;

	/**
	 * Synchronized so that concurrent first calls share a single instance.
	 */
	public static synchronized HomeItemSql getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new HomeItemSql();
		}
		return mInstance;
	}

	protected HomeItemSql()
	{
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
		EntityManager.getInstance().removeAll(HomeItem.class);
	}

	@Override
	public ArrayList<HomeItem> findAll()
	{
		return EntityManager.getInstance().findAll(HomeItem.class);
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(HomeItem.class);
	}

	public ArrayList<HomeItem> findHomeItems()
	{
		ArrayList<HomeItem> iList = EntityManager.getInstance().query(HomeItem.class, null, null, null, null, null, "itemOrder");
		// A null list is handed straight back to the caller.
		if (iList != null)
		{
			for (HomeItem iItem : iList)
			{
				// Types with no case label reach the default branch, and their mSubItems keeps
				// whatever value it already had.
				switch (iItem.type)
				{
				// item types whose sub items are the relation rows themselves
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
				case 7:
				case 9:
				case 10:
				case 11:
				case 12:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 23:
				case 24:
				case 26:
				case 27:
				case 29:
					// The last argument caps the rows at the item's count; an item with count 3
					// and five relation rows gets the first three by relationOrder.
					iItem.mSubItems = EntityManager.getInstance().query(HomeItemRelation.class, null, "homeId=?", new String[] { String.valueOf(iItem.id) }, null, null,
							"relationOrder", String.valueOf(iItem.count));
					break;
				// item types made of HomeBlock entries
				case 5:
				case 13:
				case 14:
				case 25:
				case 42:
					// The WHERE on HomeItemRelation.homeId drops blocks that have no relation row
					// for this item, so only linked blocks are returned, sorted and capped like
					// the relation rows.
					String iSql = "select HomeBlock.* from HomeBlock left join HomeItemRelation on HomeBlock.id = HomeItemRelation.dataId where HomeItemRelation.homeId=? order by HomeItemRelation.relationOrder limit ?";
					iItem.mSubItems = EntityManager.getInstance().query(iSql, new String[] { String.valueOf(iItem.id), String.valueOf(iItem.count) }, HomeBlock.class);
					break;
				// item types made of HomeApp entries
				case 8:
				case 15:
					// Uses the same join shape as the block query, reading the HomeApp rows linked
					// to this item through dataId.
					iSql = "select HomeApp.* from HomeApp left join HomeItemRelation on HomeApp.id = HomeItemRelation.dataId where HomeItemRelation.homeId=? order by HomeItemRelation.relationOrder limit ?";
					iItem.mSubItems = EntityManager.getInstance().query(iSql, new String[] { String.valueOf(iItem.id), String.valueOf(iItem.count) }, HomeApp.class);
					break;
				default:
					break;
				}
			}
		}

		return iList;
	}
}
