/*
 * Describes one entry under a discover section, adding display strings, counts and ordering to
 * HomeItemRelation. Rows are keyed by an auto-incremented int id. homeId and subId tie the entry
 * to its main and sub item, and serverItemId keeps the server's id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class DiscoverItemRelation extends HomeItemRelation {

	@Unique(isAutoIncreament = true)
	public int id;
	public int modeType;
	public int status;
	public long dataId;
	public long uStamp;
	public String iconUrl;
	public String str1; 
	public String str2; 
	public String str3;
	public String str4;
	public String str5;
	public String strCount;
	public String strCountE;
	/** 主条目key */
	public long homeId; 
	/* FOR Server Data */
	public long serverItemId; 
	/** 子条目key */
	public long subId; 
	public int relationOrder; 

	public DiscoverItemRelation() {
		super();
	}

	@Override
	public long getUnique() {
		return id;
	}

}
