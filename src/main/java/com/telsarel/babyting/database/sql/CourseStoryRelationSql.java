/*
 * Singleton data-access object for CourseStoryRelation rows that forwards each call to
 * EntityManager. Its one custom operation deletes all relations belonging to a course.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.CourseStoryRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CourseStoryRelationSql implements EntitySql {
	
	private static CourseStoryRelationSql mInstance = null;
	
	private CourseStoryRelationSql(){
	
	}
	
	public synchronized static CourseStoryRelationSql getInstance(){
		if(mInstance == null){
			mInstance = new CourseStoryRelationSql();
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
		EntityManager.getInstance().removeAll(CourseStoryRelation.class);
	}

	@Override
	public ArrayList<CourseStoryRelation> findAll() {
		return EntityManager.getInstance().findAll(CourseStoryRelation.class);
	}
	
	/**
	 * Deletes every row whose courseID matches, binding the ID as a string argument; the boolean
	 * is passed straight back from EntityManager.remove.
	 */
	public boolean removeByCourseID(long iCourseID) {
		return EntityManager.getInstance().remove(CourseStoryRelation.class, "courseID = ?", new String[]{String.valueOf(iCourseID)});
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(CourseStoryRelation.class);
	}

}
