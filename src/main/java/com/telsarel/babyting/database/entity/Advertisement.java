/*
 * One advertisement record, keyed by the non-auto-increment id that getUnique returns. toString
 * prints only that id, e.g. "[id:7]".
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class Advertisement extends Entity {
	
	@Unique(isAutoIncreament = false)
	public long id;
	public String picUrl;
	public int targetType;
	public long targetId;
	public String content;
	public String runUrl;
	public int itemOrder;
	@Override
	public long getUnique() {
		return id;
	}
	
	@Override
	public String toString() {
		return "[id:" + id + "]";
	}
	
}
