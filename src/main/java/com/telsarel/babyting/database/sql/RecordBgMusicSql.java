/*
 * Singleton access to the RecordBgMusic table through EntityManager. findByOrder gives the list
 * sorted by _order, while findAll leaves the order to the store.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.RecordBgMusic;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

/**
 * Table access for the background music offered when recording.
 */
public class RecordBgMusicSql implements EntitySql {

	private static RecordBgMusicSql instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; every later call
	 * returns the same one.
	 */
	public static synchronized RecordBgMusicSql getInstance() {
		if (instance == null) {
			instance = new RecordBgMusicSql();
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
		// After this, findByOrder returns null until new music rows are inserted.
		EntityManager.getInstance().removeAll(RecordBgMusic.class);
	}

	@Override
	public ArrayList<RecordBgMusic> findAll() {
		return EntityManager.getInstance().findAll(RecordBgMusic.class);
	}

	/**
	 * In ascending _order; null when none is stored.
	 */
	public ArrayList<RecordBgMusic> findByOrder() {
		// There is no selection, so every row is read; only the orderBy clause "_order" sets this
		// apart from findAll.
		return EntityManager.getInstance().query(RecordBgMusic.class,
				null, null, null, null, null, "_order");
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(RecordBgMusic.class);
	}
}
