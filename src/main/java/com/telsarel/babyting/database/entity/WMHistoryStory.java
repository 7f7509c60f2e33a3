/*
 * Records a radio history entry with a timestamp and the album id and name, keyed by the
 * auto-increment id from getUnique.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * 广播电台历史表
 */
public class WMHistoryStory extends Entity {
	@Unique(isAutoIncreament = true)
	public long id; // 主键

	public long timestamp; // 时间戳
	
	public long albumId; // 专辑Id
	
	public String albumName; // 专辑名称

	@Override
	public long getUnique() {
		return id;
	}

}
