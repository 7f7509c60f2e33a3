package com.telsarel.babyting.database.sql;

import android.database.Cursor;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.RankedUSStoryRelation;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;
import com.telsarel.babyting.ui.common.NewestItemData;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

import java.util.ArrayList;

/**
 * Table access for the stories of a baby show ranking. The lists hold only stories whose story
 * and author rows are stored, in the ranking's order_, so the ids and the shown stories line up.
 */
public class RankedUSStoryRelationSql implements EntitySql {

	/**
	 * FROM and WHERE shared by the queries; the rank id is its only parameter.
	 */
	private static final String RANK_JOIN = " FROM RankedUSStoryRelation"
			+ " JOIN USStory ON USStory._id = RankedUSStoryRelation.usStoryId"
			+ " JOIN UserInfo ON UserInfo.userid = USStory.userId"
			+ " WHERE RankedUSStoryRelation.rankId = ?"
			+ " ORDER BY RankedUSStoryRelation.order_";

	private static RankedUSStoryRelationSql instance;

	public static synchronized RankedUSStoryRelationSql getInstance() {
		if (instance == null) {
			instance = new RankedUSStoryRelationSql();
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
		EntityManager.getInstance().removeAll(RankedUSStoryRelation.class);
	}

	@Override
	public ArrayList<RankedUSStoryRelation> findAll() {
		return EntityManager.getInstance().findAll(
				RankedUSStoryRelation.class);
	}

	/**
	 * The ranking's stories with their authors; null when there is none.
	 */
	public ArrayList<USStoryAndUserInfo> findUSStoryByRankIdOrderByRankedUSStoryRelation_order_(int rankId) {
		ArrayList<USStory> iStories = EntityManager.getInstance().query(
				"SELECT USStory.*" + RANK_JOIN, new String[] { String.valueOf(rankId) }, USStory.class);
		if (iStories == null) {
			return null;
		}
		ArrayList<USStoryAndUserInfo> iList = new ArrayList<USStoryAndUserInfo>(iStories.size());
		for (USStory iStory : iStories) {
			UserInfo iUser = UserInfoSql.getInstance().findById(iStory.userId);
			if (iUser != null) {
				USStoryAndUserInfo iItem = new USStoryAndUserInfo();
				iItem.usStory = iStory;
				iItem.userInfo = iUser;
				iItem._order = iList.size();
				iList.add(iItem);
			}
		}
		return iList;
	}

	/**
	 * The same stories as findUSStoryByRankIdOrderByRankedUSStoryRelation_order_, as rows of the
	 * newest list; null when there is none.
	 */
	public ArrayList<NewestItemData> findRankNestestItemDataOrderByRankedUSStoryRelation_order_(int rankId) {
		ArrayList<USStoryAndUserInfo> iStories = findUSStoryByRankIdOrderByRankedUSStoryRelation_order_(rankId);
		if (iStories == null) {
			return null;
		}
		ArrayList<NewestItemData> iList = new ArrayList<NewestItemData>(iStories.size());
		for (USStoryAndUserInfo iStory : iStories) {
			iList.add(iStory.wrapNewestItemData());
		}
		return iList;
	}

	/**
	 * The ids of the ranking's stories, as the play list takes them; null when there is none.
	 */
	public ArrayList<Long> findUSStoryIDsByRankId(int rankId) {
		ArrayList<Long> iList = null;
		Cursor iCursor = EntityManager.getInstance().queryForCursor("SELECT USStory._id" + RANK_JOIN,
				new String[] { String.valueOf(rankId) });
		if (iCursor != null) {
			try {
				while (iCursor.moveToNext()) {
					if (iList == null) {
						iList = new ArrayList<Long>(iCursor.getCount());
					}
					iList.add(iCursor.getLong(0));
				}
			} finally {
				iCursor.close();
			}
		}
		return iList;
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(RankedUSStoryRelation.class);
	}
}
