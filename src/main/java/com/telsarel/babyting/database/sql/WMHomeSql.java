/*
 * Loads home-screen sections and fills each one with its items, using the shared EntityManager.
 * findAll reads WMHome rows in _order order, then picks a query by each section's type. That query
 * joins WMHomeItemRelation to the item table on dataId and keeps itemOrder order. A section is
 * returned only if its item list ends up non-empty. The other methods delegate directly to
 * EntityManager.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.WMBanner;
import com.telsarel.babyting.database.entity.WMHome;
import com.telsarel.babyting.database.entity.WMLiveRadio;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class WMHomeSql implements EntitySql
{
	/**
	 * Created on the first synchronized getInstance call and reused after.
	 */
	private static WMHomeSql mInstance = null;
	
	public synchronized static WMHomeSql getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new WMHomeSql();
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
		EntityManager.getInstance().removeAll(WMHome.class);
	}

	@Override
	public ArrayList<WMHome> findAll()
	{
		// The returned list is never null; it is empty when no section has items.
		ArrayList<WMHome> homelist = new ArrayList<WMHome>();
		
		ArrayList<WMHome> homes = EntityManager.getInstance().query(WMHome.class, null, null, null, null, null, "_order");
		if(null != homes && homes.size() > 0)
		{
			for(int i = 0; i < homes.size(); i++)
			{
				WMHome h = homes.get(i);
				// Any type outside 1 to 5 leaves DatasList as loaded, so such a section survives
				// only if it already carries items.
				switch (h.type)
                {
					case 1: // banners
						{
							// h.id is a number concatenated into the SQL; items keep the order
							// given by itemOrder within the section.
							String sql = "select WMBanner.* from WMHomeItemRelation " +
									 "join WMBanner on WMHomeItemRelation.dataId " +
									 "= WMBanner.id where WMHomeItemRelation.homeId " +
									 "= " + h.id + " order by WMHomeItemRelation.itemOrder";
							h.DatasList = EntityManager.getInstance().query(sql, null, WMBanner.class);
						}
						break;
					case 2: // stories
						// Story items come from StorySql rather than an inline join.
						h.DatasList = StorySql.getInstance().findWMHomeStories(h.id);
						break;
					case 3: // albums
						{
							// Only albums with modeType 1 are included; other albums linked to the
							// section are dropped.
							String sql = "select Album.* from WMHomeItemRelation " +
									 "join Album on WMHomeItemRelation.dataId " +
									 "= Album.albumId where WMHomeItemRelation.homeId " +
									 "= " + h.id + " and Album.modeType=1 order by WMHomeItemRelation.itemOrder";
							h.DatasList = EntityManager.getInstance().query(sql, null, Album.class);
						}
						break;
					case 4: // users
						{
							String sql = "select WMUser.* from WMHomeItemRelation " +
									 "join WMUser on WMHomeItemRelation.dataId " +
									 "= WMUser.id where WMHomeItemRelation.homeId " +
									 "= " + h.id + " order by WMHomeItemRelation.itemOrder";
							h.DatasList = EntityManager.getInstance().query(sql, null, WMUser.class);
						}
						break;
					case 5: // live radios
						{
							String sql = "select WMLiveRadio.* from WMHomeItemRelation " +
									 "join WMLiveRadio on WMHomeItemRelation.dataId " +
									 "= WMLiveRadio.id where WMHomeItemRelation.homeId " +
									 "= " + h.id + " order by WMHomeItemRelation.itemOrder";
							h.DatasList = EntityManager.getInstance().query(sql, null, WMLiveRadio.class);
						}
						break;
					default:
                        break;
                }
				
				// Sections whose query returned null or no rows are skipped, so an empty section
				// never reaches the caller.
				if(null != h.DatasList && h.DatasList.size() > 0)
				{
					homelist.add(h);
				}
			}
		}
		
		return homelist;
	}

	@Override
	public boolean drop()
	{
		return EntityManager.getInstance().dropTable(WMHome.class);
	}
}
