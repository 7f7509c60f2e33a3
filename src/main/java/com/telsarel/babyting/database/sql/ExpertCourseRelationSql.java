/*
 * Singleton access to ExpertCourseRelation rows, each pairing an mExpertID with an mCourseID and
 * carrying an _order position. Updates are matched on that ID pair rather than on the entity
 * itself. The extra queries count an expert's relations, find the relation at a given order, check
 * whether a pair exists, and delete all of an expert's relations.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.ExpertCourseRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class ExpertCourseRelationSql implements EntitySql {

	private static ExpertCourseRelationSql instance;

	private ExpertCourseRelationSql() {

	}

	public synchronized static ExpertCourseRelationSql getInstance() {
		if (instance == null) {
			instance = new ExpertCourseRelationSql();
		}
		return instance;
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		// Stays -1 without touching the database when entity is null or not an
		// ExpertCourseRelation. Otherwise it becomes the result of updateByWhere for the row
		// matching both IDs.
		long iRow = -1;
		if (entity != null && entity instanceof ExpertCourseRelation) {
			ExpertCourseRelation iRelation = (ExpertCourseRelation) entity;
			iRow = EntityManager.getInstance().updateByWhere(iRelation,
					"mExpertID = ? and mCourseID = ?",
					new String[] { String.valueOf(iRelation.mExpertID),
							String.valueOf(iRelation.mCourseID) });
		}

		return iRow;
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	/**
	 * count(*) yields one row, so column 0 is read after moveToFirst; for example, three relations
	 * for expert 5 give 3. A null cursor leaves the result at 0.
	 */
	public int getExpertCourseSize(long expertID) {
		String sql = "select count(*) from ExpertCourseRelation where mExpertID = ?";
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(sql, new String[] { String.valueOf(expertID) });
		int count = 0;
		if (null != iCur) {
			iCur.moveToFirst();
			count = iCur.getInt(0);
			iCur.close();
		}
		return count;
	}
	
	/**
	 * Returns the relation at one position in an expert's list, or null. If an order value
	 * repeats, the first match is used.
	 */
	public ExpertCourseRelation findByExperIdAndOrder(long iExpertID, long order){
		ArrayList<ExpertCourseRelation> iList = EntityManager.getInstance().findByCondition(ExpertCourseRelation.class,
                "mExpertID = ? and _order = ?", String.valueOf(iExpertID), String.valueOf(order));
		return (iList != null && iList.size()>0 ? iList.get(0) : null);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(ExpertCourseRelation.class);
	}

	/**
	 * Removes every relation of the expert; the result of remove is discarded.
	 */
	public void removeByExpertId(long iExpertID) {
		EntityManager.getInstance().remove(ExpertCourseRelation.class, "mExpertID = ?",
				new String[] { String.valueOf(iExpertID) });
	}

	@Override
	public ArrayList<ExpertCourseRelation> findAll() {
		return EntityManager.getInstance().findAll(ExpertCourseRelation.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(ExpertCourseRelation.class);
	}

	/**
	 * Returns true when at least one row pairs the two IDs, so duplicate pairs also give true.
	 */
	public boolean isExistByExpertIDAndCourseID(long iExpertID, long iCourseID) {
		ArrayList<ExpertCourseRelation> iList = EntityManager.getInstance().findByCondition(ExpertCourseRelation.class, "mExpertID = ? and mCourseID = ?",
				String.valueOf(iExpertID), String.valueOf(iCourseID));
		return (iList != null && iList.size() > 0 ? true : false);
	}
}
