/*
 * Pairs an advertisement target (targetType, targetId) with a timestamp. getUnique returns the
 * auto-incrementing id, not the target.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * 广告目标对应的时间戳
 */
public class AdvertisementTimeStamp extends Entity {
	@Unique(isAutoIncreament = true)
	public long id;
	public long targetId;
	public int targetType;
	public long timestamp;

	@Override
	public long getUnique() {
		return id;
	}
}
