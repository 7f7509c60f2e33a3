package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Age;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

/**
 * Table access for the age plans stored by RequestGetAgePlans.
 */
public class AgeSql implements EntitySql {

	private static AgeSql instance;

	public static synchronized AgeSql getInstance() {
		if (instance == null) {
			instance = new AgeSql();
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
		EntityManager.getInstance().removeAll(Age.class);
	}

	/**
	 * In the server's order. Null when no plan is stored, so callers fall back to defaults.
	 */
	@Override
	public ArrayList<Age> findAll() {
		return EntityManager.getInstance().query(Age.class, null, null, null,
				null, null, "sort");
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Age.class);
	}
}
