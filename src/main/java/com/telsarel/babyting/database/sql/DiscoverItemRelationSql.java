/*
 * Singleton access to DiscoverItemRelation rows, keyed by homeId and dataId and carrying a
 * relationOrder position and a modeType. Apart from delegated CRUD, it offers the highest order
 * within a home, single-relation lookups, and a home's relations in order. The constructor is
 * protected rather than private, so subclasses can create further instances.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.DiscoverItemRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class DiscoverItemRelationSql implements EntitySql {

	private static DiscoverItemRelationSql mInstance;

	protected DiscoverItemRelationSql() {
		
	}
	
	public synchronized static DiscoverItemRelationSql getInstance(){
		if(mInstance == null)
			mInstance = new DiscoverItemRelationSql();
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
		EntityManager.getInstance().removeAll(DiscoverItemRelation.class);
	}

	@Override
	public ArrayList<DiscoverItemRelation> findAll() {
		return EntityManager.getInstance().findAll(DiscoverItemRelation.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(DiscoverItemRelation.class);
	}

	/**
	 * The homeId is bound as a string, and max() always returns one row, so column 0 is read after
	 * moveToFirst. For example, relations with orders 1, 2 and 5 under that home give 5. The
	 * result stays 0 only when the cursor is null.
	 */
	public int getMaxRelationOrder(long iHomeId) {
		String iSql = "select max(relationOrder) from DiscoverItemRelation where homeId=?";
		Cursor iCursor = EntityManager.getInstance().queryForCursor(iSql, new String[] {String.valueOf(iHomeId)});
		int maxOrder = 0;
		if(iCursor != null){
			iCursor.moveToFirst();
			maxOrder = iCursor.getInt(0);
			iCursor.close();
		}
		
		return maxOrder;
	}

	/**
	 * When several relations share homeId and dataId, the one with the highest relationOrder is
	 * returned; null is returned when there is none.
	 */
	public DiscoverItemRelation find(long iHomeId, long iDataId) {
		ArrayList<DiscoverItemRelation> iRelations = EntityManager.getInstance().query(DiscoverItemRelation.class, null,
                "homeId=? and dataId=?", new String[] {String.valueOf(iHomeId), String.valueOf(iDataId)}, null, null, "relationOrder desc");
		return (iRelations != null && iRelations.size() > 0 ? iRelations.get(0) : null);
	}
	
	/**
	 * Behaves like the two-key find but also matches modeType, bound as a string like the IDs.
	 */
	public DiscoverItemRelation find(long iHomeId, long iDataId, int modeType){
		ArrayList<DiscoverItemRelation> iRelations = EntityManager.getInstance().query(DiscoverItemRelation.class, null,
                "homeId=? and dataId=? and modeType=?", new String[] {String.valueOf(iHomeId), String.valueOf(iDataId), String.valueOf(modeType)}, null, null, "relationOrder desc");
		return (iRelations != null && iRelations.size()>0 ? iRelations.get(0) : null);
	}

	/**
	 * Returns all relations of one home in ascending relationOrder, with no row limit.
	 */
	public ArrayList<DiscoverItemRelation> findHomeItemByHomeId(long iHomeId) {
		return EntityManager.getInstance().query(DiscoverItemRelation.class, null,
                "homeId=?", new String[] {String.valueOf(iHomeId)}, null, null, "relationOrder");
	}
}
