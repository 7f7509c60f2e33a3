/*
 * Stores one record keyed by an auto-increment id, which getUnique returns, with a command id, two
 * parameter ids and two time values.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class TimeStamp extends Entity {
	@Unique(isAutoIncreament = true)
	public long id;
	public int commandId;
	public long paramId;
	public long paramId2;
	public long timestamp;
	public long requestTime;
	@Override
	public long getUnique() {
		return id;
	}
}
