/*
 * Tracks one radio story download: its total and downloaded sizes, local type, download time and
 * owning album. It is keyed by the auto-increment relationId from getUnique.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * 广播电台故事下载表
 */
public class WMDownloadStoryRelation extends Entity {
	
	@Unique(isAutoIncreament = true)
	public long relationId; // 联系Id

	public long wmStoryId; // 广播电台故事Id

	public int localType;

	public long totalSize; // 完整大小

	public long curSize; // 已经下载的大小
	
	public long storyDownloadTime;

	public long albumId;

	public String albumName;

	@Override
	public long getUnique() {
		return relationId;
	}
}
