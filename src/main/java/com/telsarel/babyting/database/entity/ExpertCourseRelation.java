/*
 * Links an expert to a course under a composite (mExpertID, mCourseID) key, with a flag, a total
 * and the course's order.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.CompositeUnique;

@CompositeUnique(keyNames = { "mExpertID", "mCourseID" }, canClearAfterChange = true)
public class ExpertCourseRelation extends Entity {

	public ExpertCourseRelation() {
		super();
	}

	public long mExpertID;
	public long mCourseID;
	public int mISNext = 0;
	public long mTotal;
	public int _order;// 系列课内顺序
}
