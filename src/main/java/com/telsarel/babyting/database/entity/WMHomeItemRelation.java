/*
 * Maps a home section id to a data id at a given itemOrder, keyed by an auto-increment id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class WMHomeItemRelation extends Entity {
	@Unique(isAutoIncreament = true)
	public long id;
	public long homeId;
	public long dataId;
	public int itemOrder;
	@Override
	public long getUnique() {
		return id;
	}
}
