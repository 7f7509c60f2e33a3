/*
 * Counts how often each story is clicked, keeping one StoryClickData row per story id.
 * updateStoryClickData looks the row up by storyId, then either increments and updates it or
 * inserts a new row with a count of 1. The remaining methods pass straight to the shared
 * EntityManager.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.StoryClickData;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class StoryClickDataSql implements EntitySql {

	private static StoryClickDataSql storyClickDataSql;

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized StoryClickDataSql getInstance() {
		if (storyClickDataSql == null) {
			storyClickDataSql = new StoryClickDataSql();
		}
		return storyClickDataSql;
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
		EntityManager.getInstance().removeAll(StoryClickData.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(StoryClickData.class);
	}

	@Override
	public ArrayList<StoryClickData> findAll() {
		return EntityManager.getInstance().findAll(StoryClickData.class);
	}

	public void updateStoryClickData(Story story) {
		// Example: radio story 42 is counted under 10000042, ordinary story 42 under 42.
		long storyId = story.storyId;
		// radio stories are kept in a separate id range
		if (story.isRadioStory()) {
			storyId += 10000000L;
		}
		ArrayList<StoryClickData> list = EntityManager.getInstance().query(
				StoryClickData.class,
				null,
				"storyId=?",
				new String[] { String.valueOf(storyId) }, null, null, null);
		// Only the first matching row is incremented if several share the storyId.
		if (list != null && list.size() > 0 && list.get(0) != null) {
			list.get(0).clickCount += 1;
			getInstance().update(list.get(0));
		} else {
			StoryClickData storyClickData = new StoryClickData();
			storyClickData.storyId = storyId;
			storyClickData.clickCount = 1;
			// The value returned by insert is narrowed to int and kept as the new row's id.
			storyClickData.id = (int) getInstance().insert(storyClickData);
		}
	}
}
