/*
 * Loads the discover page structure: DiscoverItem rows in itemOrder, each filled with its sub
 * items. Depending on the item's type, those sub items are either its DiscoverItemRelation rows or
 * the HomeBlock rows that the relations point at. In both cases they are ordered by relationOrder
 * and capped at the item's count. Plain CRUD for DiscoverItem is delegated to EntityManager.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.DiscoverItem;
import com.telsarel.babyting.database.entity.DiscoverItemRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class DiscoverItemSql implements EntitySql {
	
	private static DiscoverItemSql mInstance = null;
	
	public synchronized static DiscoverItemSql getInstance(){
		if(mInstance == null){
			mInstance = new DiscoverItemSql();
		}
		
		return mInstance;
	}
	
	protected DiscoverItemSql(){
		
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(DiscoverItem.class);
	}

	@Override
	public ArrayList<DiscoverItem> findAll() {
		return EntityManager.getInstance().findAll(DiscoverItem.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(DiscoverItem.class);
	}
	
	/**
	 * Runs one extra query per listed item. Items whose type is not listed in the switch are left
	 * with mSubItems untouched.
	 */
	public ArrayList<DiscoverItem> findDiscoverItems(){
		ArrayList<DiscoverItem> iList = EntityManager.getInstance().query(DiscoverItem.class, null, null, null, null, null, "itemOrder");
		if(iList != null){
			for(DiscoverItem iItem : iList){
				switch(iItem.type){
				// item types whose sub items are the relation rows themselves
				case 0:
				case 1:
				case 2:
				case 4:
				case 5:
				case 7:
				case 8:
					// The item's id is matched against homeId, and its count becomes the limit.
					// For example, id 7 with count 4 returns up to four relations of home 7.
					iItem.mSubItems = EntityManager.getInstance().query(DiscoverItemRelation.class, null,
							"homeId=?", new String[]{String.valueOf(iItem.id)}, null, null, "relationOrder", String.valueOf(iItem.count));
					break;
				// item types whose sub items are the related home blocks
				case 3:
				case 6:
					// The WHERE on DiscoverItemRelation.homeId discards blocks that have no
					// relation to this home, so the query behaves as an inner join. A block linked
					// twice to the same home appears twice, and both bound values, the limit
					// included, are passed as strings.
					String iSql = "select HomeBlock.* from HomeBlock left join DiscoverItemRelation on HomeBlock.id = DiscoverItemRelation.dataId" +
							" where DiscoverItemRelation.homeId=? order by DiscoverItemRelation.relationOrder limit ?";
					iItem.mSubItems = EntityManager.getInstance().query(iSql, new String[]{String.valueOf(iItem.id), String.valueOf(iItem.count)}, HomeBlock.class);
					break;
				default:
					break;
				}
			}
		}
		return iList;
	}
}
