/*
 * Pairs a story id, used as the non-generated unique key, with a user id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class UserUploadUSStory extends Entity {
	@Unique(isAutoIncreament = false)
	public long usStoryId;
	public long userId;
}
