package com.telsarel.babyting.database.util;

import com.telsarel.babyting.database.entity.Entity;

import java.util.List;

/**
 * Operations every table access class offers on its own entity table, through EntityManager.
 */
public interface EntitySql {

	/**
	 * @return the new row id, or -1 when nothing was stored
	 */
	public long insert(Entity entity);

	/**
	 * @return the number of rows changed, or -1 on failure
	 */
	public long update(Entity entity);

	/**
	 * @return whether a row was deleted
	 */
	public boolean delete(Entity entity);

	/**
	 * Empties the table and keeps it.
	 */
	public void deleteAll();

	/**
	 * @return every row, or null when there is none
	 */
	public List<? extends Entity> findAll();

	/**
	 * Drops the whole table.
	 */
	public boolean drop();
}
