/*
 * Shared access point to the UpdateHistory table, with the generic operations passed straight to
 * EntityManager. findAll returns the rows sorted by the _order column, and findByUnique picks a
 * single row by the pair of album id and mode type.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class UpdateHistorySql implements EntitySql {
	private static UpdateHistorySql historySql;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized UpdateHistorySql getInstance(){
		if (historySql == null) {
			historySql = new UpdateHistorySql();
		}
		return historySql;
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
		EntityManager.getInstance().removeAll(UpdateHistory.class);
	}
	
	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(UpdateHistory.class);
	}

	@Override
	public ArrayList<UpdateHistory> findAll() {
		// No column list, filter or grouping, only an ordering by _order.
		return EntityManager.getInstance().query(UpdateHistory.class, null, null, null, null, null, "_order");
	}
	
	/**
	 * 查询缓存中自动
	 * @param albumId 专辑id
	 * @param iModeType
	 * @return 
	 */
	public UpdateHistory findByUnique(long albumId, int iModeType) {
		UpdateHistory histories = null;
		// Both values are bound as strings; when several rows match, the first one in the returned
		// list wins, and no match or a null list gives null.
		ArrayList<UpdateHistory> iList = EntityManager
				.getInstance().findByCondition(UpdateHistory.class,
						"albumId=? and albumModeType=?", String.valueOf(albumId),
						String.valueOf(iModeType));
		if (iList != null && iList.size() > 0) {
			histories = iList.get(0);
		}
		return histories;
	}
}
