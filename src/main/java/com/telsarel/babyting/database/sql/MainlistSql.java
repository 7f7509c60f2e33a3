/*
 * Reads and writes Mainlist rows through the shared EntityManager and adds queries for visible
 * rows (isShow = 1), either sorted by order_ or filtered by homepageType. A delete by mainlistId
 * relies on a database trigger that cascades to AlbumRelation and MainlistAndStoryRelation.
 * deleteByMainlistId therefore creates the trigger before it deletes, so the cascade is in place
 * at the moment the row goes.
 */
package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Mainlist;
import com.telsarel.babyting.database.manager.DataBaseReader;
import com.telsarel.babyting.database.manager.DataBaseWriter;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class MainlistSql implements EntitySql{
	
	private static MainlistSql mainlistSql;
	
	public static MainlistSql getInstance(){
		if (mainlistSql == null) {
			mainlistSql = new MainlistSql();
		}
		return mainlistSql;
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(Mainlist.class);
	}

	public void deleteByMainlistId(long mainlistId){
		// the trigger also removes the album and story relations of the deleted row
		StringBuffer delete = new StringBuffer();
		// Because of "if not exists", the first call creates the trigger and later calls leave it
		// as it is instead of failing.
		delete.append("create trigger if not exists tri_delete_mainlist ");
		delete.append("after delete on Mainlist for each row ");
		delete.append("begin ");
		delete.append("delete from AlbumRelation where mainlistId=old.mainlistId; ");
		delete.append("delete from MainlistAndStoryRelation where mainlistId=old.mainlistId; ");
		delete.append("end; ");
		DataBaseWriter database = EntityManager.getInstance().getWriter();
		// The trigger statement has to run before the delete below, or the removed row would leave
		// its relation rows behind.
		database.execSQL(delete.toString());
		// execSQL runs a single statement only
		database.execSQL("delete from Mainlist where mainlistId = " + mainlistId + " ; ");
	}
	
	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Mainlist.class);
	}

	@Override
	public ArrayList findAll() {
		return EntityManager.getInstance().findAll(Mainlist.class);
	}
	
	/**
	 * Returns only visible rows (isShow bound as "1"), ordered by the order_ column that is passed
	 * as the last query argument.
	 */
	public ArrayList findAllbySortId(){
		return EntityManager.getInstance().query(Mainlist.class, 
				null, "isShow=?", new String[]{String.valueOf(1)}, 
				null, null, "order_");
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}
	
	/**
	 * Targets rows by mainlistId, bound as a string parameter, and hands the updates to
	 * EntityManager unchanged.
	 */
	public void update(long mainlistId, String... updates){
	    EntityManager.getInstance().update(Mainlist.class, "mainlistId=?", 
	    		new String[]{String.valueOf(mainlistId)}, updates);
	}
	
	/**
	 * Converts the id to a string for findByUnique. Which column it matches is decided by
	 * EntityManager and the Mainlist entity, not here.
	 */
	public Mainlist findById(long id) {
		return EntityManager.getInstance().findByUnique(Mainlist.class, String.valueOf(id));
	}
	
	/**
	 * typeId is an int, so it is appended straight into the SQL text and no selection arguments
	 * are passed. For example, typeId 3 gives: select * from Mainlist where isShow = 1 and
	 * homepageType = 3.
	 */
	public ArrayList findByHomePageType(int typeId) {
		StringBuffer queryString = new StringBuffer();
		queryString.append("select * from Mainlist ");
		queryString.append("where ").append("isShow").append(" = 1 ").append("and ");
		queryString.append("homepageType").append(" = ").append(typeId);
		
		return EntityManager.getInstance().query(
				queryString.toString(), null, Mainlist.class);
	}
	
	/**
	 * Uses the same filter as findByHomePageType(14), but only counts the cursor's rows instead of
	 * mapping them. It returns true when at least one visible row has homepageType 14.
	 */
	public boolean checkHasQualityGoods() {
		boolean hasQualityGoods = false;
		
		StringBuffer queryString = new StringBuffer();
		queryString.append("select * from Mainlist ");
		queryString.append("where ").append("isShow").append(" = 1 ").append("and ");
		queryString.append("homepageType").append(" = ").append(14);
		
		DataBaseReader db = EntityManager.getInstance().getReader();
		Cursor cursor = db.rawQuery(queryString.toString(), null);
		// A null cursor leaves the result false. The cursor is closed as soon as its count has
		// been read.
		if (cursor != null) {
			hasQualityGoods = cursor.getCount() > 0; 
			cursor.close();
		}
		return hasQualityGoods;
	}

}
