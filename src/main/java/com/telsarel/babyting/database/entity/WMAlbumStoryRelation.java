/*
 * Links a radio story to an album, storing the story's position and the album name alongside,
 * keyed by the auto-increment id from getUnique.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * 广播电台故事-专辑 联系的数据表
 */
public class WMAlbumStoryRelation extends Entity {
	
	@Unique(isAutoIncreament = true)
	public long id; // 联系的id
	
	public long albumId; // 专辑Id
	
	public long storyId; // 故事Id
	
	public int itemOrder; // 故事顺序
	
	public String albumName; // 专辑名称

	@Override
	public long getUnique() {
		return id;
	}
}
