/*
 * Counts clicks per id in USStoryClickData rows, creating a row on the first click and
 * incrementing it afterwards. Each method goes through the shared EntityManager.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.USStoryClickData;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class USStoryClickDataSql implements EntitySql {


	
	private static USStoryClickDataSql instance;
	
	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private USStoryClickDataSql(){}
	
	public static USStoryClickDataSql getInstance(){
		if(instance == null){
			instance = new USStoryClickDataSql();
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
	
	public void updateUSStoryClick(long id){
		USStoryClickData data = EntityManager.getInstance().findByUnique(USStoryClickData.class, String.valueOf(id));
		// With no row yet, the click starts the count at 1 by inserting. Otherwise the existing
		// count grows by one and the row is updated, so after three calls for id 7 its increment
		// is 3.
		if(data == null){
			data = new USStoryClickData();
			data.id = id;
			data.increment = 1;
			insert(data);
		}else{
			data.increment ++;
			update(data);
		}
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(USStoryClickData.class);
	}

	@Override
	public ArrayList<USStoryClickData> findAll() {
		return EntityManager.getInstance().findAll(USStoryClickData.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(USStoryClickData.class);
	}

}
