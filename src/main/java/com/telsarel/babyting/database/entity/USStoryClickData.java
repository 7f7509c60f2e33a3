/*
 * Pairs an externally assigned id, returned by getUnique, with an integer increment value.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class USStoryClickData extends Entity {
	@Unique(isAutoIncreament = false)
	public long id;
	public int increment;
	@Override
	public long getUnique() {
		return id;
	}
}
