/*
 * Keeps an increment count per course, one row per courseID, which getUnique also returns.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class CourseClickData extends Entity {
	@Unique(isAutoIncreament = false)
	public long courseID;
	public long increment;

	public CourseClickData() {
		super();
	}

	@Override
	public long getUnique() {
		return courseID;
	}
}
