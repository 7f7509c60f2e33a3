/*
 * Join row tying storyId to themeAlbumId and albumId with age, count and mode fields, under an
 * auto-numbered relationId.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class ThemeAlbumStoryRelation extends Entity {
	@Unique(isAutoIncreament=true)
	public long relationId;
	public long themeAlbumId;
	public long storyId;
	public long albumId;
	public String storyAlbum;
	public long ageId;
	public int storyCount;
	public int modeType;
	public int albumOrder = 0;	//该故事在专辑单集中的次序，从1开始；如果值为0，即未被设置
	@Override
	public long getUnique() {
		return relationId;
	}

}
