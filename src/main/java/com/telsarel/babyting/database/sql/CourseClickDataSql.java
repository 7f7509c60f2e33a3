/*
 * Singleton store of per-course click counters held in CourseClickData rows, with plain CRUD
 * delegated to EntityManager. updateStoryClickData combines findByID, insert and update into an
 * increment-or-create counter keyed by course ID.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.CourseClickData;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CourseClickDataSql implements EntitySql {
	
	private static CourseClickDataSql mInstance = null;
	
	public synchronized static CourseClickDataSql getInstance(){
		if(mInstance == null){
			mInstance = new CourseClickDataSql();
		}
		
		return mInstance;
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
		EntityManager.getInstance().removeAll(CourseClickData.class);
	}

	@Override
	public ArrayList<CourseClickData> findAll() {
		return EntityManager.getInstance().findAll(CourseClickData.class);
	}
	
	/**
	 * Looks the row up by its unique key, using the course ID passed as a string;
	 * updateStoryClickData treats a null result as meaning no counter exists yet.
	 */
	public CourseClickData findByID(long ID){
		return EntityManager.getInstance().findByUnique(CourseClickData.class, String.valueOf(ID));
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(CourseClickData.class);
	}
	
	/**
	 * Read-then-write counter. The first click on course 42 inserts a row with courseID 42 and
	 * increment 1. A later click reads increment 1, raises it to 2 and writes it back with update.
	 */
	public void updateStoryClickData(long ID){
		CourseClickData iClickData = findByID(ID);
		if(iClickData == null){
			CourseClickData tClickData = new CourseClickData();
			tClickData.courseID = ID;
			tClickData.increment = 1;
			insert(tClickData);
		}else{
			iClickData.increment++;
			update(iClickData);
		}
	}

}
