/*
 * Database row holding a click count and a time for storyId, under an auto-numbered id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class StoryClickData extends Entity{

	@Unique(isAutoIncreament=true)
	public long id;
	public long storyId;
	public int clickCount;
	public long time;
	@Override
	public long getUnique() {
		return id;
	}
}
