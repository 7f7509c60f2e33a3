/*
 * Join row placing usStoryId in ranking rankId with sort value order_, keyed by relationId.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class RankedUSStoryRelation extends Entity{
	@Unique(isAutoIncreament=true)
	public long relationId;
	public int rankId;
	public long usStoryId;
	public long order_;
	@Override
	public long getUnique() {
		return relationId;
	}

}
