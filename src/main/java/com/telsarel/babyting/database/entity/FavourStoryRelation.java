package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class FavourStoryRelation extends Entity{
	
	public FavourStoryRelation(){
		super();
	}
	
	/**
	 * The key is auto-increment. storyId is a plain column, not the key.
	 */
	@Unique(isAutoIncreament = true)
	public long relationId;
	public long albumId; // 所属专辑ID
	public int albumModeType;	// 所属专辑分类
	public int modeType; // 新增的模式，1:普通mode,2:点赞，3:增收藏
	public long favourTimestamp; // 实际点赞或取消点赞的时间
	public int albumOrder = 0;
	public int isFavour = 0;
	// 所属专辑名称
	public String storyAlbum;
	// 故事唯一ID
	public long storyId;
	// 0-音频 1-视频
	public int storyType;
	/** Age plan the story was listed under; 0 marks a row that may need updating. */
	public long ageId;
	@Override
	public long getUnique() {
		return relationId;
	}

}
