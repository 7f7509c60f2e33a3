/*
 * Links a user id to a data id with a mode, a data type and an ordering value, keyed by an
 * auto-increment relationId.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class UserDataRelation extends Entity {
	@Unique(isAutoIncreament = true)
	public long relationId;
	public long uid;
	public int modeType;
	public long dataId;
	public int uOrder;
	public int dataType;

}
