/*
 * Lazily created singleton that passes Advertisement inserts, updates, deletes and reads to
 * EntityManager. Its own lookup and delete filter rows by targetType and, except for type 0, by
 * targetId as well.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class AdvertisementSql implements EntitySql{
	
	private static AdvertisementSql advSql;
	
	public static AdvertisementSql getInstance() {
		
		if (advSql == null) {
			advSql = new AdvertisementSql();
		}
		
		return advSql;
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
		EntityManager.getInstance().removeAll(Advertisement.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Advertisement.class);
	}

	@Override
	public ArrayList<Advertisement> findAll() {
		
		return EntityManager.getInstance().findAll(Advertisement.class);
	}
	
	/**
	 * Type 0 removes every row whose targetType is 0 whatever its targetId. For example, delete(0,
	 * 5) ignores 5, while delete(3, 5) removes only rows matching both values.
	 */
	public void delete(int type, long targetId){
		if (type == 0) {
			EntityManager.getInstance().remove(Advertisement.class, "targetType = ?", new String[]{String.valueOf(type)});
		}else{
			EntityManager.getInstance().remove(Advertisement.class, "targetType = ? and targetId = ?", new String[]{String.valueOf(type),String.valueOf(targetId)});
		}
	}

	//type为0时不按targetId过滤
	public ArrayList<Advertisement> find(int type, long targetId) {
		// Uses the same type-0 rule as delete and returns rows sorted by itemOrder.
		return type == 0 ? 
				EntityManager.getInstance().query(Advertisement.class, null, "targetType = ?", new String[]{String.valueOf(type)}, null, null, "itemOrder")
			           : 
				EntityManager.getInstance().query(Advertisement.class, null, "targetType = ? and targetId = ?", new String[]{String.valueOf(type),String.valueOf(targetId)}, null, null, "itemOrder");
	}
}
