/*
 * Data access for RankStoryRelation rows through the shared EntityManager. The generic entity
 * calls are passed straight through, and the extra queries filter on rank id plus resource type.
 * RequestGetRankStorys uses these queries to clear, look up and rewrite the relations for one
 * ranking page.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.RankStoryRelation;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class RankStoryRelationSql implements EntitySql {

	private static RankStoryRelationSql rankstoryrelationSql;

	/**
	 * Created lazily on the first call and then reused; every call goes through the EntityManager
	 * singleton, so no state is held here.
	 */
	public static RankStoryRelationSql getInstance() {
		if (rankstoryrelationSql == null) {
			rankstoryrelationSql = new RankStoryRelationSql();
		}
		return rankstoryrelationSql;
	}

	@Override
	public long insert(Entity e) {
		return EntityManager.getInstance().insert(e);
	}

	@Override
	public boolean delete(Entity e) {
		return EntityManager.getInstance().remove(e);
	}

	@Override
	public long update(Entity e) {
		return EntityManager.getInstance().update(e);
	}

	@Override
	public ArrayList findAll() {
		// A null result from findAll is passed back as null rather than as an empty list.
		Object list = EntityManager.getInstance().findAll(RankStoryRelation.class);
		ArrayList arrayList = null; 
		if(null != list) {
			arrayList = (ArrayList) list;
		}
		return arrayList;
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(RankStoryRelation.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(RankStoryRelation.class);
	}

	/**
	 * Returns the totalCount of the first row matching rank and type, or 0 when none match. This
	 * works because every row of one rank and type is written with the same total.
	 */
	public int findByMainlistIdRankIdandStoryId(int rankId,int type){
		ArrayList<RankStoryRelation> list = EntityManager.getInstance().query(RankStoryRelation.class, 
				null, "rankId=? and resType = ?", new String[] { String.valueOf(rankId), String.valueOf(type)}, null, null,null);
		int total = 0;
		if (list != null && list.size() > 0) {
			total = list.get(0).totalCount;
		}
		return total;
	}
	
	/**
	 * The storyId, rankId and resType triple picks a relation; the first match is returned, or
	 * null when none exists.
	 */
	public RankStoryRelation find(long storyId, int rankId, int type) {
		ArrayList<RankStoryRelation> list = EntityManager.getInstance().query(RankStoryRelation.class, 
				null, "storyId = ? and rankId=? and resType = ?", 
				new String[] {String.valueOf(storyId),String.valueOf(rankId),String.valueOf(type)}, null, null,null);
		RankStoryRelation info = null;
		if (list != null && list.size() > 0) {
			info = list.get(0);
		}
		return info;
	}
	
	/**
	 * Removes every relation for this rank and type, and is used before a first page is re-stored.
	 */
	public void deleteByRankIdandMainlistId(int rankId,int type) {
		EntityManager.getInstance().remove(RankStoryRelation.class,
				"rankId=? and resType = ?", new String[] { String.valueOf(rankId),String.valueOf(type) });
	}
}
