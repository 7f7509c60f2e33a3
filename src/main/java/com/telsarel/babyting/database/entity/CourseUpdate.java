/*
 * Holds a course's total and update order by mCourseID; getUnique is not overridden and returns
 * -1.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class CourseUpdate extends Entity {

	// 课程id
	@Unique(isAutoIncreament = false)
	public long mCourseID;
	public long mTotal;
	public int _updateOrder;//更新情况下排序
	
	public CourseUpdate(){
		super();
	}
}
