/*
 * Links a category to one album, with per-category counts and a sort value, in rows keyed by an
 * auto-incremented relationId that getUnique returns.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * 主键 - 分类 - 专辑
 */
public class CategoryAlbumRelation extends Entity {

	@Unique(isAutoIncreament = true)
	public long relationId;// 主键

	public long categoryId;
	public long albumId;
	public int albumModeType;

	public int albumCount;// 分类的专辑数量
	public int storyCount;// 分类所有专辑中的故事数量总和
	public int sort;

	public CategoryAlbumRelation() {
		super();
	}

	@Override
	public long getUnique() {
		return relationId;
	}

}
