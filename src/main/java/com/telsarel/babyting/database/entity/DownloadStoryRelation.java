package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class DownloadStoryRelation extends Entity{
	
	/**
	 * The key is auto-increment. storyId is a plain column, not the key.
	 */
	@Unique(isAutoIncreament = true)
	public long relationId;
	
	public long storyId;	// 故事唯一ID
	public int modeType;	// 分类
	public String storyAlbum;	// 所属专辑名称
	public long albumId;	// 所属专辑ID
	public int albumModeType;	// 所属专辑分类
	public int localType;  // 0-专辑 1-升级区 2-下载区
	public long albumOrder;	// 专辑内排序
	public long totalSize;	// 总长度
	public long curSize;	// 当前下载的长度
	public long storyDownloadTime;
	public int storyType;	// 0-音频 1-视频
	/** Age plan the story was listed under; 0 marks a row that may need updating. */
	public long ageId;
	
	
	public DownloadStoryRelation(){
		super();
	}
	
	@Override
	public long getUnique() {
		return relationId;
	}

}
