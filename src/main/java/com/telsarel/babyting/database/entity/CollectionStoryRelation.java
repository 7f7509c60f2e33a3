/*
 * Links a collection to a story with its album details and in-album order, in rows keyed by an
 * auto-incremented relationId that getUnique returns.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class CollectionStoryRelation extends Entity {

	@Unique(isAutoIncreament = true)
	public long relationId;
	public long collectionId;
	public long storyId;
	public String storyAlbum;
	public long albumId;
	public int albumModeType;
	public int storyModeType;
	public int albumOrder = 0;
	
	public CollectionStoryRelation(){
		super();
	}

	@Override
	public long getUnique() {
		return relationId;
	}
}
