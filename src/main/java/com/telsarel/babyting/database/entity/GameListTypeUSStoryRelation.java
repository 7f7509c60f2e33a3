/*
 * Links a game list type and game id to one story with an order; the generated relationId is
 * returned by getUnique.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class GameListTypeUSStoryRelation extends Entity {
	@Unique(isAutoIncreament=true)
	public int relationId;	/* 自增长的主键ID */
	
	public int gameListType;
	public int gameId;
	public long usStoryId;
	public long order_;
	public long getUnique() {
		return this.relationId ;
	}
}
