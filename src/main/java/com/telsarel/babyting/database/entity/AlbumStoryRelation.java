/*
 * Links one story to one album under an auto-increment relationId, which getUnique returns. It
 * also carries both mode types and albumOrder, which defaults to 0.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * @功能 故事与专辑之间的关系
 */
public class AlbumStoryRelation extends Entity {
	/** 自增唯一ID */
	@Unique(isAutoIncreament = true)
	public long relationId;
	public long albumId;
	public long storyId;
	public int modeType;
	public int albumModeType;
	public String storyAlbum;
	public int albumOrder = 0;
	public int storyCount;

	@Override
	public long getUnique() {
		return relationId;
	}
}
