/*
 * Singleton access to Expert rows, with CRUD delegated to EntityManager, plus a lookup by expert
 * ID and an insertOrUpdate helper built on update and insert.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Expert;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class ExpertSql implements EntitySql {
	private static ExpertSql instance;

	private ExpertSql() {

	}

	public static ExpertSql getInstance() {
		if (instance == null) {
			instance = new ExpertSql();
		}
		return instance;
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
		EntityManager.getInstance().removeAll(Expert.class);
	}

	public Expert findByUnique(long expertID) {
		return EntityManager.getInstance().findByUnique(Expert.class, String.valueOf(expertID));
	}

	@Override
	public ArrayList<Expert> findAll() {
		return EntityManager.getInstance().findAll(Expert.class);
	}

	/**
	 * Tries update first and inserts only when update reports zero or fewer rows. It returns false
	 * only if that insert returns a negative value. For example, update 0 followed by insert 12
	 * gives true, and update 1 gives true without any insert.
	 */
	public boolean insertOrUpdate(Expert iExpert) {
		boolean result = true;
		long iRow = update(iExpert);
		if (iRow <= 0) {
			iRow = insert(iExpert);
			if (iRow < 0) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Expert.class);
	}

}
