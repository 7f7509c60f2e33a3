/*
 * Holds one entry of a home section. homeId points at a HomeItem id, and the entry carries server
 * ids, five text slots, two count strings, three extend strings, an icon, status, order and stamp.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class HomeItemRelation extends Entity {

	@Unique(isAutoIncreament=false)
	public int id;					/* 主键只与服务器一致 */
	
	public long homeId;             /* 对应HomeItem的id;*/
	public long subId;				/* 用于子分类info relation*/
	public long serverItemId;		/* 服务器下发的HomeItem的id */
	
	public long dataId;	/* 与id为组合键 */
	public int modeType;				
	public String str1;		
	public String str2;
	public String str3;
	public String str4;
	public String str5;
	
	public String strCount;
	public String strCountE;
	
	/**
	 * The three extend strings start as "", so they are not null unless set so.
	 */
	public String strExtend1 = "";
	public String strExtend2 = "";
	public String strExtend3 = "";

	public String iconUrl;
	public int status;
	public int relationOrder;
	public long uStamp;			/* 时间戳 */
	public long getUnique() {
		return this.id ;
	}
}
