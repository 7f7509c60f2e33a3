/*
 * Stores Collection rows through the shared EntityManager and reads them by id, by main list in
 * sortId order, or by home via HomeItemRelation. It also reports the highest sortId and updates
 * chosen columns of one collection.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CollectionSql implements EntitySql {
	
	private static CollectionSql collectionSql;

	public static CollectionSql getInstance() {
		if (collectionSql == null) {
			collectionSql = new CollectionSql();
		}
		return collectionSql;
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
		EntityManager.getInstance().removeAll(Collection.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Collection.class);
	}

	@Override
	public ArrayList<Collection> findAll() {
		return EntityManager.getInstance().findAll(Collection.class);
	}
	
	/**
	 * Removes the collections of one main list.
	 */
	public void deleteByMainlistId(long mainlistId) {
		EntityManager.getInstance().remove(Collection.class, "mainlistId=?",
				new String[] { String.valueOf(mainlistId) });
	}

	public Collection findById(long id) {
		return EntityManager.getInstance().findByUnique(Collection.class,
				String.valueOf(id));
	}
	
	/**
	 * Returns a main list's collections in ascending sortId.
	 */
	public ArrayList<Collection> findByMainlistId(long mainlistId) {
		return EntityManager.getInstance().query(
				Collection.class, null, "mainlistId=?", new String[] {String.valueOf(mainlistId)}, null, null, "sortId");
	}
	
	/**
	 * Left join from HomeItemRelation, so a link whose dataId matches no collection still yields a
	 * row with null Collection columns; rows follow relationOrder.
	 */
	public ArrayList<Collection> findByHomeId(long iHomeId) {
		String iSql = "select Collection.* from HomeItemRelation Left Join Collection on " +
				"HomeItemRelation.dataId=Collection.collectionId where HomeItemRelation.homeId=? order by HomeItemRelation.relationOrder";
		return EntityManager.getInstance().query(
				iSql, new String[] {String.valueOf(iHomeId)}, Collection.class);
	}
	
	/**
	 * Returns -1 when the query throws or gives no row; max() over an empty table still yields one
	 * row, holding NULL.
	 */
	public int findByMaxOrder(){
		int result = -1;
		StringBuilder sb = new StringBuilder();
		sb.append("select max(sortId) from Collection");
		Cursor cur = null;
		try {
			// A null cursor factory makes SQLite use its default one, with Collection as the edit
			// table.
			cur = EntityManager.getInstance().getReader().rawQueryWithFactory(null, sb.toString(), null,"Collection");
			if (cur != null && cur.moveToFirst()) {
				cur.moveToFirst();
				result = cur.getInt(0);
			}
		} catch (Exception e) {
			// a failed query leaves the result at -1
		} finally {
			if (cur != null)
				cur.close();
		}
		return result;
	}
	
	/**
	 * Hands the column values straight to EntityManager.update, restricted to the row with this
	 * collectionId, in the same form CategorySql.update uses.
	 */
	public void update(long collectionId, String... condition){
		EntityManager.getInstance().update(Collection.class,"collectionId=?",new String[]{String.valueOf(collectionId)}, condition);
	}

}
