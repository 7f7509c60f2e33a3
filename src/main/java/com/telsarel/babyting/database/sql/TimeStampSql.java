/*
 * Keeps TimeStamp rows keyed by a command id and up to two parameter ids, and looks them up or
 * removes them at three levels of detail. Lookups query through EntityManager and return the first
 * matching row, or null when there is none. Deletes remove every row matching the given fields,
 * leaving the unnamed fields free.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class TimeStampSql implements EntitySql {

	private static TimeStampSql timeStampSql;

	public static TimeStampSql getInstance() {

		if (timeStampSql == null) {
			timeStampSql = new TimeStampSql();
		}

		return timeStampSql;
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
		EntityManager.getInstance().removeAll(TimeStamp.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(TimeStamp.class);
	}

	@Override
	public ArrayList<TimeStamp> findAll() {
		return EntityManager.getInstance().findAll(TimeStamp.class);
	}

	/**
	 * Matches on commandId alone, so when rows for several paramIds exist, the first one returned
	 * by the query is picked.
	 */
	public TimeStamp findByCMDId(int cmdId) {
		ArrayList<TimeStamp> tm = EntityManager.getInstance().query(TimeStamp.class, null,
				"commandId=?", new String[] { String.valueOf(cmdId) }, null, null, null);
		if (tm != null && tm.size() > 0 && tm.get(0) != null) {
			return tm.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * paramId2 is not checked, so any row with this command and paramId matches regardless of its
	 * second parameter.
	 */
	public TimeStamp findByCMDIdAndParamId(int cmdId, long paramId) {
		ArrayList<TimeStamp> tm = EntityManager.getInstance().query(TimeStamp.class, null,
				"commandId=? and paramId=?", new String[] { String.valueOf(cmdId), String.valueOf(paramId)}, null, null, null);
		if (tm != null && tm.size() > 0 && tm.get(0) != null) {
			return tm.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Narrowest lookup: commandId, paramId and paramId2 must all match.
	 */
	public TimeStamp findByCMDIdAndParamIds(int cmdId, long paramId, int paramId2) {
		ArrayList<TimeStamp> tm = EntityManager.getInstance().query(TimeStamp.class, null,
				"commandId=? and paramId=? and paramId2=?",
				new String[] { String.valueOf(cmdId), String.valueOf(paramId), String.valueOf(paramId2) }, null, null, null);
		if (tm != null && tm.size() > 0 && tm.get(0) != null) {
			return tm.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Removes the rows for this command and paramId whatever their paramId2 is.
	 */
	public boolean deleteByCMDIdAndParamId(int cmdId, long paramId){
		return EntityManager.getInstance().remove(TimeStamp.class,  "commandId=? and paramId=?", new String[] { String.valueOf(cmdId), String.valueOf(paramId)});
	}
	
	/**
	 * Removes all rows for the command, across every paramId and paramId2.
	 */
	public boolean deleteByCMDId(int cmdId){
		return EntityManager.getInstance().remove(TimeStamp.class,  "commandId=?", new String[] { String.valueOf(cmdId)});
	}
}
