/*
 * Join row tying albumId to categoryId and ageId with counts and a sort value, keyed by
 * relationId. modeType defaults to 4.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class ThemeCategoryAlbumRelation extends Entity {
	@Unique(isAutoIncreament=true)
	public long relationId;
	public long categoryId;
	public long ageId;
	public long albumId;
	public int storyCount;
	public int albumCount;
	public int sort;
	public int modeType = 4;
	@Override
	public long getUnique() {
		return relationId;
	}

}
