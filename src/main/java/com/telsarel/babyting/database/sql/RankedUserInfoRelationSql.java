/*
 * Singleton access to the table that links a ranking to its users. The plain operations go
 * straight to EntityManager, while findUserInfoByRankedId joins the link rows with UserInfo so
 * callers get the users themselves rather than the links.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.RankedUserInfoRelation;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

/**
 * Table access for the users of a baby show ranking.
 */
public class RankedUserInfoRelationSql implements EntitySql {

	private static RankedUserInfoRelationSql instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; every later call
	 * returns the same one.
	 */
	public static synchronized RankedUserInfoRelationSql getInstance() {
		if (instance == null) {
			instance = new RankedUserInfoRelationSql();
		}
		return instance;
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
		EntityManager.getInstance().removeAll(RankedUserInfoRelation.class);
	}

	@Override
	public ArrayList<RankedUserInfoRelation> findAll() {
		return EntityManager.getInstance().findAll(
				RankedUserInfoRelation.class);
	}

	/**
	 * The ranking's stored users in its order_; null when there is none.
	 */
	public ArrayList<UserInfo> findUserInfoByRankedId(int rankId) {
		// The inner JOIN drops link rows whose userId has no stored UserInfo row, so the list can
		// be shorter than the link table. The rank id is bound to the ? mark as text, so rank 7 is
		// passed as "7".
		return EntityManager.getInstance().query("SELECT UserInfo.*"
				+ " FROM RankedUserInfoRelation"
				+ " JOIN UserInfo ON UserInfo.userid = RankedUserInfoRelation.userId"
				+ " WHERE RankedUserInfoRelation.rankId = ?"
				+ " ORDER BY RankedUserInfoRelation.order_",
				new String[] { String.valueOf(rankId) }, UserInfo.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(RankedUserInfoRelation.class);
	}
}
