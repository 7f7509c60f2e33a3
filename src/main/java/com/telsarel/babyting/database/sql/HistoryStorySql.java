/*
 * Stores and reads HistoryStory rows through the shared EntityManager from a lazily created single
 * accessor. Besides the standard forwarding calls, it offers a partial update of one row chosen by
 * its id column.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.HistoryStory;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class HistoryStorySql implements EntitySql{
	
	private static HistoryStorySql historyStorySql;
	
	public static HistoryStorySql getInstance(){
		if (historyStorySql == null) 
			historyStorySql = new HistoryStorySql();
		return historyStorySql;
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(HistoryStory.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(HistoryStory.class);
	}

	@Override
	public ArrayList findAll() {
		return EntityManager.getInstance().findAll(HistoryStory.class);
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}
	
	/**
	 * Limits the update to rows whose id column equals the given value, with the id turned into a
	 * string for the ? placeholder. The varargs updates are passed to EntityManager unchanged, and
	 * EntityManager decides how they are read. An empty list is passed on as it is.
	 */
	public void update(long id, String... updates){
		EntityManager.getInstance().update(HistoryStory.class, "id=?", new String[]{String.valueOf(id)}, updates);
	}

}
