/*
 * Serializable database row describing a play rule for the activity named by presentId, keyed by
 * the supplied id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class PresentPlayRule extends Entity implements Serializable{

	@Notfield
	private static final long serialVersionUID = 1L;
	@Unique(isAutoIncreament=false)
	public long id;
	public long presentId;	//活动ID
	public int playType;	//播放分类：1., 普通歌曲；2., VIP歌曲
	public String playIds;
	public int curPlayCount;
	public String lastPlayDay;
	public int playCount;	//播放次数达到“playCount”，则触发红包
	public int playPercent;	//播放百分比，如设为50，表示仅需50%播放量即可触发红包雨
	
	@Override
	public long getUnique() {
		return id;
	}

}
