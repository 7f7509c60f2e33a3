/*
 * Singleton access to the Ranked table, handing each operation to EntityManager. findAll returns
 * rows in whatever order the store gives, while findAllWithOrder asks for them sorted by the
 * order_ column for display.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

/**
 * Table access for the baby show ranking headers.
 */
public class RankedSql implements EntitySql {

	private static RankedSql instance;

	/**
	 * Synchronized so that two threads calling this first cannot each create an instance; every
	 * later call returns the same object.
	 */
	public static synchronized RankedSql getInstance() {
		if (instance == null) {
			instance = new RankedSql();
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
		EntityManager.getInstance().removeAll(Ranked.class);
	}

	@Override
	public ArrayList<Ranked> findAll() {
		// Unlike findAllWithOrder, no sort is requested here.
		return EntityManager.getInstance().findAll(Ranked.class);
	}

	public Ranked findById(int id) {
		// The int id is turned into text, so id 5 looks up the unique key "5", the form
		// findByUnique takes.
		return EntityManager.getInstance().findByUnique(Ranked.class, String.valueOf(id));
	}

	/**
	 * In ascending order_; null when there is none.
	 */
	public ArrayList<Ranked> findAllWithOrder() {
		return EntityManager.getInstance().query(Ranked.class, null, null,
				null, null, null, "order_");
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Ranked.class);
	}
}
