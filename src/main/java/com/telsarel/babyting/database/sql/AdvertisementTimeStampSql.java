/*
 * Lazily created singleton for AdvertisementTimeStamp rows. The generic operations go straight to
 * EntityManager, while find and delete match on targetType and, unless the type is 0, also on
 * targetId. find yields a single row or null.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.AdvertisementTimeStamp;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class AdvertisementTimeStampSql implements EntitySql {

	private static AdvertisementTimeStampSql timeStampSql;
	
	public static AdvertisementTimeStampSql getInstance() {
		
		if (timeStampSql == null) {
			timeStampSql = new AdvertisementTimeStampSql();
		}
		
		return timeStampSql;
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
		EntityManager.getInstance().removeAll(AdvertisementTimeStamp.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(AdvertisementTimeStamp.class);
	}

	@Override
	public ArrayList<AdvertisementTimeStamp> findAll() {
		
		return EntityManager.getInstance().findAll(AdvertisementTimeStamp.class);
	}

	public AdvertisementTimeStamp find(int targetType, long targetId) {
		// For targetType 0 only the type is matched, so find(0, 42) can return a row with any
		// targetId.
		if (targetType == 0) {
			
			ArrayList<AdvertisementTimeStamp> tm = EntityManager.getInstance().query(AdvertisementTimeStamp.class, null, "targetType=?",new String[]{String.valueOf(targetType)}, null, null, null);
			
			// Only the first row is returned. With no ORDER BY passed, which row comes first among
			// several matches is left to SQLite.
			if (tm != null && tm.size() > 0 && tm.get(0) != null) {
				
				return tm.get(0);
			}else {
				
				return null;
			}
			
		}
		
		ArrayList<AdvertisementTimeStamp> tm = EntityManager.getInstance().query(AdvertisementTimeStamp.class, null, "targetType=? and targetId=?",new String[]{String.valueOf(targetType),String.valueOf(targetId)}, null, null, null);
		if (tm != null && tm.size() > 0 && tm.get(0) != null) {
			
			return tm.get(0);
		}else {
			return null;
		}
		
	}
	
	public boolean delete(int targetType, long targetId){
		
		// Uses the same type-0 rule as find and returns whatever EntityManager.remove reports.
		return targetType == 0 ? EntityManager.getInstance().remove(AdvertisementTimeStamp.class, "targetType=?",new String[]{String.valueOf(targetType)}):
			EntityManager.getInstance().remove(AdvertisementTimeStamp.class, "targetType=? and targetId=?",new String[]{String.valueOf(targetType),String.valueOf(targetId)});
	}
	
}
