/*
 * Manages BoutiqueItemRelation rows, which link a home id to data ids with a relationOrder,
 * through the shared EntityManager. Beyond the common operations it reads the highest
 * relationOrder under a home, looks up one link by home and data id, optionally narrowed by
 * modeType, and lists a home's links in order.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.BoutiqueItemRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class BoutiqueItemRelationSql implements EntitySql {

	private static BoutiqueItemRelationSql mInstance;

	protected BoutiqueItemRelationSql() {
	}

	/**
	 * Synchronized, so threads calling at once still end up with a single instance.
	 */
	public static synchronized BoutiqueItemRelationSql getInstance() {
		if (mInstance == null) {
			mInstance = new BoutiqueItemRelationSql();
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
		EntityManager.getInstance().removeAll(BoutiqueItemRelation.class);
	}

	@Override
	public ArrayList<BoutiqueItemRelation> findAll() {
		return EntityManager.getInstance()
				.findAll(BoutiqueItemRelation.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(BoutiqueItemRelation.class);
	}

	/**
	 * Runs a raw aggregate query whose first row is read and then closed; max() over a home with
	 * no links still yields one row, holding NULL. If no cursor comes back the method returns 0.
	 */
	public int getMaxRelationOrder(long iHomeId) {
		int maxOrder = 0;
		String iSql = "select max(relationOrder) from BoutiqueItemRelation where homeId=?";
		Cursor iCursor = EntityManager.getInstance().queryForCursor(iSql, new String[] { iHomeId + "" });
		if (iCursor != null) {
			iCursor.moveToFirst();
			maxOrder = iCursor.getInt(0);
			iCursor.close();
		}
		return maxOrder;
	}

	/**
	 * When several links share the home and data id, the descending relationOrder sort makes the
	 * one with the highest order win; null means no match.
	 */
	public BoutiqueItemRelation find(long iHomeId, long iDataId) {
		ArrayList<BoutiqueItemRelation> iRelations = EntityManager
				.getInstance().query(BoutiqueItemRelation.class, null,
						"homeId=? and dataId=?",
						new String[] { iHomeId + "", iDataId + "" }, null, null,
						"relationOrder desc");
		if (iRelations != null && iRelations.size() > 0) {
			return iRelations.get(0);
		}
		return null;
	}
	
	/**
	 * Same lookup narrowed by modeType, so a data id stored under two mode types yields only the
	 * link for the requested one.
	 */
	public BoutiqueItemRelation find(long iHomeId, long iDataId ,int modeType) {
		ArrayList<BoutiqueItemRelation> iRelations = EntityManager
				.getInstance().query(BoutiqueItemRelation.class, null,
						"homeId=? and dataId=? and modeType=?",
						new String[] { iHomeId + "", iDataId + "" , modeType + "" }, null, null,
						"relationOrder desc");
		if (iRelations != null && iRelations.size() > 0) {
			return iRelations.get(0);
		}
		return null;
	}

	/**
	 * Lists all links of a home in ascending relationOrder.
	 */
	public ArrayList<BoutiqueItemRelation> findHomeItemByHomeId(long iHomeId) {
		return EntityManager
				.getInstance().query(BoutiqueItemRelation.class, null,
						"homeId=?", new String[] { iHomeId + "" }, null, null,
						"relationOrder");
	}

}
