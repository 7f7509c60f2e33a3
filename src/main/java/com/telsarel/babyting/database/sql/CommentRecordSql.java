/*
 * Singleton data-access object for CommentRecord rows. Every operation forwards to the shared
 * EntityManager, passing CommentRecord.class for the table-wide calls, and findCommentRecords adds
 * a time-filtered, newest-first query.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.CommentRecord;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;
import java.util.List;

public class CommentRecordSql implements EntitySql {
	
	/**
	 * Created on the first getInstance call; that getter is synchronized, so concurrent first
	 * calls cannot build two instances.
	 */
	private static CommentRecordSql mInstance=null;
	
	public synchronized static CommentRecordSql getInstance(){
		if(mInstance==null){
			mInstance = new CommentRecordSql();
		}
		return mInstance;
	}

	private CommentRecordSql() {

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
		EntityManager.getInstance().removeAll(CommentRecord.class);
		
	}

	@Override
	public List<? extends Entity> findAll() {
		return EntityManager.getInstance().findAll(CommentRecord.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(CommentRecord.class);
	}
	
	
	/**
	 * Returns at most limit records whose time is strictly after startTime, newest first. For
	 * example, limit 20 and startTime 1000 bind "1000" to time>? and pass "20" as the limit, so a
	 * record with time exactly 1000 is left out.
	 */
	public ArrayList<CommentRecord> findCommentRecords(int limit, long startTime) {
		return EntityManager.getInstance().query(CommentRecord.class, null,
	                "time>?", new String[]{String.valueOf(startTime)}, null, null,"time desc",String.valueOf(limit));
	}

}
