/*
 * Records that User_ID follows Author_ID, identified by that pair, with canClearAfterChange set to
 * false.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.CompositeUnique;

@CompositeUnique(keyNames = { "User_ID", "Author_ID" }, canClearAfterChange = false)
public class FocusRelation extends Entity {

	/** 用户ID */
	public long User_ID;
	/** 关注用户ID */
	public long Author_ID;
	
	public FocusRelation(){
		super();
	}

}
