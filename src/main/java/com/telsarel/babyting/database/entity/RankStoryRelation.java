/*
 * Stored row that links a story to one rank list and resource type, caching its album details,
 * click count and that list's total size.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class RankStoryRelation extends Entity {
	@Unique(isAutoIncreament=true)
	public long relationId;
	public long storyId;
	public long rankId;
	public long albumId;
	public String storyAlbum;
	public int albumOrder = 0;
	public long clickCount;
	public int totalCount;
	public int resType;
	
	@Override
	public long getUnique() {
		return relationId;
	}
}
