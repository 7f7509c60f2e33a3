/*
 * Ties a game id and a story id to the audio, lrc and accompany strings; getUnique widens the int
 * id to long.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class GameCompulsory extends Entity{

	@Unique(isAutoIncreament = true)
	public int id;
	
	public int gameId;
	
	public int storyid;
	
	public String audio;
	
	public String lrc;
	
	public String accompany;

	@Override
	public long getUnique() {
		return id;
	}

}
