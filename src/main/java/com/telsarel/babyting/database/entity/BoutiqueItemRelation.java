/*
 * Links a boutique entry to an album or story through dataId, under an auto-increment int id that
 * getUnique widens to long. strCount holds the album's story count as text.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/** 
 * @ClassName: BoutiqueItemRelation 
 * @Description: 精品栏目项与数据的关联类
 */
public class BoutiqueItemRelation extends Entity{
	@Unique(isAutoIncreament = true)
	public int id;//自增唯一标示
	/** 专辑或者故事对应的id*/
	public long dataId;
	public long subId;
	public long serverItemId;
	public long uStamp;
	public int modeType;
	/** 专辑包含多少故事*/
	public String strCount;
	public String strCountE;
	public int relationOrder;
	public long homeId;
	public int status;
	public String iconUrl;//精选栏目用的图片
	public String str1;
	public String str2;
	public String str3;
	public String str4;
	public String str5;
	
	@Override
	public long getUnique() {
		return id;
	}
	
}
