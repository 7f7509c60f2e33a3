/*
 * Boutique section holding a title, an icon URL and a status, keyed by the non-auto-increment id
 * that getUnique returns.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * 听听通用精品表
 */
public class BoutiqueDivision extends Entity {

	public String title;
	public String iconUrl;
	@Unique(isAutoIncreament = false)
	public long id;
	public long status;

	@Override
	public long getUnique() {
		return id;
	}
}
