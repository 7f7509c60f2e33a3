/*
 * Pairs an age id with a category id, both defaulting to 0, keyed by the auto-increment relationId
 * that getUnique returns.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class AgeCategoryRelation extends Entity {
	@Unique(isAutoIncreament = true)
	public long relationId; //联系id
	public long ageId = 0; //年龄Id
	public long categoryId = 0;  //分类Id

	@Override
	public long getUnique() {
		return relationId;
	}
}
