/*
 * Join row placing userId in ranking rankId with sort value order_, keyed by relationId.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class RankedUserInfoRelation extends Entity{
	@Unique(isAutoIncreament=true)
	public long relationId;
	public int rankId;
	public long userId;
	public long order_;
	@Override
	public long getUnique() {
		return relationId;
	}
}
