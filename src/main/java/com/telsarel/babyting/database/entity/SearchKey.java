/*
 * Stored search term whose own text, SearchedKey, is the unique column.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class SearchKey extends Entity{
	@Unique(isAutoIncreament=false)
	public String SearchedKey;

}
