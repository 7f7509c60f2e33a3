/*
 * Pairs a category with a recommended story and its album details. Rows are identified by the
 * declared (categoryId, storyId) key, while getUnique keeps Entity's -1.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.CompositeUnique;

/**
 * 选单分类－故事推荐 分类信息和数据源
 */
@CompositeUnique(keyNames = { "categoryId", "storyId" }, canClearAfterChange = true)
public class CategoryAndRecommandStoryRelation extends Entity {

	public long categoryId;
	public long storyId;
	public String storyAlbum;
	public long albumId;
	public int albumModeType;
	public int modeType;
	public int albumOrder;

	public CategoryAndRecommandStoryRelation() {
		super();
	}
}
