/*
 * Singleton access to Course rows. Besides delegated CRUD, it builds two raw joined SELECTs from
 * the column-list constants: one returns a given expert's courses in relation order, and the other
 * returns the courses listed in CourseUpdate in update order. Both also select expert-relation and
 * expert name and picture columns alongside the course columns before EntityManager maps the rows
 * to Course. A second update overload writes named columns for one course ID.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CourseSql implements EntitySql {

	/**
	 * Column lists are prefixed with their table names because mCourseID and mExpertID occur in
	 * more than one of the joined tables.
	 */
	private final String COURSE_FIELD = "Course.mCourseID,Course.mCourseName,Course.mCourseIntro,Course.mCourseInfo,Course.mCourseIcon,Course.mCoursePic,Course.mCourseAudio," +
			"Course.mCourseShareUrl,Course.mCourseSeconds,Course.mCoursePlays,Course.mCourseOnLineTime,Course.mUrlStamp,Course.mTimeStamp,Course.isVideo,Course.mISNew";
	private final String EXPERTCOURSERELATION_FIELD = "ExpertCourseRelation.mExpertID,ExpertCourseRelation.mISNext,ExpertCourseRelation._order";
	private final String UPDATE_FIELD = "CourseUpdate._updateOrder";
	private final String EXPERT_FIELD = "Expert.mExpertName,Expert.mExpertPicUrl";
	
	private static CourseSql mInstance = null;

	private CourseSql() {

	}

	public synchronized static CourseSql getInstance() {
		if (mInstance == null) {
			mInstance = new CourseSql();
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
		EntityManager.getInstance().removeAll(Course.class);
	}

	@Override
	public ArrayList<Course> findAll() {
		return EntityManager.getInstance().findAll(Course.class);
	}
	
	/**
	 * The WHERE on ExpertCourseRelation.mExpertID drops courses that have no relation, so the left
	 * joins act as inner joins here. The long expertID is appended straight into the SQL text, and
	 * results follow the relation's _order column.
	 */
	public ArrayList<Course> findAllByExpertId(long expertID) {
		StringBuffer iBuffer = new StringBuffer();
		iBuffer.append("SELECT ").append(COURSE_FIELD).append(",").append(EXPERTCOURSERELATION_FIELD).append(",").append(EXPERT_FIELD);
		iBuffer.append(" FROM Course LEFT JOIN ExpertCourseRelation ON Course.mCourseID = ExpertCourseRelation.mCourseID");
		iBuffer.append(" LEFT JOIN Expert ON ExpertCourseRelation.mExpertID = Expert.mExpertID");
		iBuffer.append(" WHERE ExpertCourseRelation.mExpertID = ").append(expertID);
		iBuffer.append(" order by ExpertCourseRelation._order");

		return EntityManager.getInstance().query(iBuffer.toString(),null, Course.class);
	}

	public Course findByUnique(long courseID) {
		return EntityManager.getInstance().findByUnique(Course.class, String.valueOf(courseID));
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Course.class);
	}
	
	/**
	 * Passes the given column names to EntityManager together with a where clause on mCourseID,
	 * bound as a string, and returns EntityManager's result unchanged.
	 */
	public long update(long CourseID, String... conditionCName) {
		return EntityManager.getInstance().update(Course.class, "mCourseID=?",
				new String[] {String.valueOf(CourseID)}, conditionCName);
	}
	
	/**
	 * Starts from CourseUpdate, so every update entry yields a row even when its Course or
	 * relation is absent; in that case those columns come back null. A course with several expert
	 * relations appears once per relation.
	 */
	public ArrayList<Course> findUpdateCourse() {
		StringBuffer iBuffer = new StringBuffer();
		iBuffer.append("SELECT ").append(COURSE_FIELD).append(",");
		iBuffer.append(EXPERTCOURSERELATION_FIELD).append(",");
		iBuffer.append(UPDATE_FIELD).append(",");
		iBuffer.append(EXPERT_FIELD);
		iBuffer.append(" FROM CourseUpdate LEFT JOIN Course ON CourseUpdate.mCourseID = Course.mCourseID ");
		iBuffer.append("LEFT JOIN ExpertCourseRelation ON CourseUpdate.mCourseID = ExpertCourseRelation.mCourseID");
		iBuffer.append(" LEFT JOIN Expert ON ExpertCourseRelation.mExpertID = Expert.mExpertID");
		iBuffer.append(" order by CourseUpdate._updateOrder");
		
		return EntityManager.getInstance().query(iBuffer.toString(),null, Course.class);
	}
}
