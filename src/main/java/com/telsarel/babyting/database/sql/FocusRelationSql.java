/*
 * Stores and looks up follow relations between a user and an author in FocusRelation rows. The
 * generic entity calls go straight to EntityManager. The lookup and delete-by-pair methods bind
 * both ids as strings into parameterized where clauses.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;
import java.util.List;

public class FocusRelationSql implements EntitySql{
	private static FocusRelationSql mInstance;
	
	public static synchronized FocusRelationSql getInstance(){
		if (mInstance == null)
			mInstance = new FocusRelationSql();
		return mInstance;
	}

	private FocusRelationSql(){}
	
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
		EntityManager.getInstance().removeAll(FocusRelation.class);
	}	
	
	
	/**
	 * 根据选定id查关注关系数据
	 * @param userid
	 * @param authorid
	 * @return
	 */
	public FocusRelation findRelation(long userid, long authorid){
		// Both ids are bound as ? parameters. If several rows match the pair, only the first one
		// returned is kept.
		String iSqlString = "select FocusRelation.* from FocusRelation where User_ID = ? and Author_ID = ?";
		ArrayList<FocusRelation> iList = EntityManager.getInstance().query(iSqlString, 
				new String[]{String.valueOf(userid), String.valueOf(authorid)}
				, FocusRelation.class);

		// Stays null when the query yields null or an empty list, so callers must check for null
		// rather than expect an exception.
		FocusRelation reRelation = null;
		if (iList != null && iList.size() > 0) {
			reRelation = iList.get(0);
		}
		return reRelation;
	}
	
	/**
	 * 根据选定id查关注id 列表数据
	 * @param userid
	 * @return
	 */
	public ArrayList<Long> findAttentionIDs(long userid){
		String iSqlString = "select FocusRelation.* from FocusRelation where User_ID = ?";
		ArrayList<FocusRelation> iList = EntityManager.getInstance().query(iSqlString, new String[]{String.valueOf(userid)}, FocusRelation.class);

		// Null, not an empty list, when the user follows nobody. Otherwise it holds each matching
		// row's Author_ID in query order; for example, rows with Author_ID 7 and 9 give [7, 9].
		ArrayList<Long> reIDList = null;
		if (iList != null && iList.size() > 0) {
			reIDList = new ArrayList<Long>();
			for (FocusRelation relation : iList) {
				reIDList.add(relation.Author_ID);
			}
		}
		
		return reIDList;
	}
	
	/**
	 * 根据选定id删除关注关系数据
	 * @param userid
	 * @param authorid
	 */
	public void delete(long userid, long authorid){
		// Matches rows by the two id columns, so the caller needs no loaded FocusRelation object,
		// unlike delete(Entity).
		EntityManager.getInstance().remove(FocusRelation.class, "User_ID=? and Author_ID=?",
				new String[]{String.valueOf(userid),String.valueOf(authorid)});
	}
	
	@Override
	public List<? extends Entity> findAll() {
		return EntityManager.getInstance().findAll(FocusRelation.class);
	}
	
	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(FocusRelation.class);
	}



	
}
