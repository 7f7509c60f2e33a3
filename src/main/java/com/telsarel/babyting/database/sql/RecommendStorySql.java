/*
 * Singleton access to the RecommendStory table, with each operation handed to EntityManager.
 * findByGameId narrows the rows to one game and sorts them by the id column.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.RecommendStory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

/**
 * Table access for the stories recommended in a game's area.
 */
public class RecommendStorySql implements EntitySql {

	private static RecommendStorySql instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; every later call
	 * returns the same one.
	 */
	public static synchronized RecommendStorySql getInstance() {
		if (instance == null) {
			instance = new RecommendStorySql();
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
		EntityManager.getInstance().removeAll(RecommendStory.class);
	}

	@Override
	public ArrayList<RecommendStory> findAll() {
		return EntityManager.getInstance().findAll(RecommendStory.class);
	}

	/**
	 * The game's stories in the order they were stored; null when there is none.
	 */
	public ArrayList<RecommendStory> findByGameId(int gameId) {
		// The game id goes to the ? of gameId=? as a bound value rather than being pasted into the
		// SQL, so game 3 is passed as "3". Rows come back sorted ascending by the id column.
		return EntityManager.getInstance().query(RecommendStory.class,
				null, "gameId=?", new String[] { String.valueOf(gameId) }, null, null, "id");
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(RecommendStory.class);
	}
}
