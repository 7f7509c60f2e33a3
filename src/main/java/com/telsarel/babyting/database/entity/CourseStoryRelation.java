/*
 * Links a course to a story and its album details in rows keyed by an auto-incremented int id,
 * which getUnique widens to long.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class CourseStoryRelation extends Entity {
	
	public CourseStoryRelation(){
		super();
	}
	
	@Unique(isAutoIncreament = true)
	public int id;
	
	public long courseID;
	public long storyId;
	public String storyAlbum;
	public long albumId;
	public int albumModeType;
	public int modeType;
	public int albumOrder = 0;
	
	@Override
	public long getUnique() {
		return id;
	}

}
