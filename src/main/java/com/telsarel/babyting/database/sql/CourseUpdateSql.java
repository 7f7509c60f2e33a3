/*
 * Singleton access to CourseUpdate rows, with CRUD delegated to EntityManager. It adds a lookup by
 * _updateOrder and a row count, which runs a raw count query through EntityManager's reader.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.CourseUpdate;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CourseUpdateSql implements EntitySql {
	private static CourseUpdateSql mInstance;

	private CourseUpdateSql() {

	}

	public synchronized static CourseUpdateSql getInstance() {
		if (mInstance == null) {
			mInstance = new CourseUpdateSql();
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
		EntityManager.getInstance().removeAll(CourseUpdate.class);
	}

	@Override
	public ArrayList<CourseUpdate> findAll() {
		return EntityManager.getInstance().findAll(
				CourseUpdate.class);
	}

	/**
	 * Returns the first row with that _updateOrder, or null when the list is null or empty. If
	 * several rows share an order, this query does not fix which of them comes first.
	 */
	public CourseUpdate findByUpdateOrder(long updateOrder) {
		ArrayList<CourseUpdate> iList = EntityManager
				.getInstance().findByCondition(CourseUpdate.class,
						"_updateOrder = ?", String.valueOf(updateOrder));
		return (iList != null && iList.size() > 0 ? iList.get(0) : null);
	}

	/**
	 * count(*) returns exactly one row, so column 0 is read after moveToFirst and the cursor is
	 * then closed. A null cursor leaves the result at 0.
	 */
	public int getSize() {
		String sql = "select count(*) from CourseUpdate";
		Cursor iCur = EntityManager.getInstance().getReader().rawQuery(sql, null);
		int count = 0;
		if (null != iCur) {
			iCur.moveToFirst();
			count = iCur.getInt(0);
			iCur.close();
		}
		return count;
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(CourseUpdate.class);
	}

}
