/*
 * Gives the FanTemp table one shared access object. Its insert, update, delete, list, create and
 * drop calls each pass straight to the EntityManager singleton, and only getCursor builds its own
 * SQL.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.FanTemp;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.List;

public class FanTempSql implements EntitySql {
	private static FanTempSql mInstance;
	
	/**
	 * Creates the one instance on first use. Because the method is synchronized, two threads
	 * calling at once cannot each build their own instance.
	 */
	public static synchronized FanTempSql getInstance(){
		if (mInstance == null)
			mInstance = new FanTempSql();
		return mInstance;
	}
	
	private FanTempSql(){}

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
		EntityManager.getInstance().removeAll(FanTemp.class);
	}

	@Override
	public List<? extends Entity> findAll() {
		return EntityManager.getInstance().findAll(FanTemp.class);
	}
	
	public Cursor getCursor(){
		
		// Rows come back ordered by _id. The returned Cursor is not closed here, so the caller
		// must close it.
		String iSql = "select * from FanTemp order by _id";
		return EntityManager.getInstance().getReader().rawQuery(iSql, null);
	}

	public boolean build() {
		return EntityManager.getInstance().buildTable(FanTemp.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(FanTemp.class);
	}
}
