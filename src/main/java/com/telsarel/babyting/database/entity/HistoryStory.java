package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * The key is an auto-incremented id, so the key alone does not keep storyId values distinct.
 */
public class HistoryStory extends Entity {
	@Unique(isAutoIncreament=true)
	public long id;
	public long storyId;
	public String storyAlbum;//故事专辑,播放列表ID
	public long albumId;//专辑ID
	public long timestamp;
	public int modeType;
	public int albumModeType = 0;
	public int storyType = 0; //1为手动mode df对应手机存储，其他的都为缓存类型
	/** Age plan the story was listed under; 0 marks a row that may need updating. */
	public long ageId;

	public long getUnique() {
		return id;
	}
}
