/*
 * Holds one played story with its album, order and play progress; id is generated on insert, but
 * equality and hashing use storyId alone.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class LatestPlaylist extends Entity {
	@Unique(isAutoIncreament=true)
	public int id;
	public int modeType;
	public long albumId;
	public long albumOrder;
	public long storyId;
	
	public String storyAlbum;
	
	public int albumModeType = 0;

	public int storyCurrentPlay = 0;//歌曲播放进度

	@Override
	public long getUnique() {
		return id ;
	}
	
	/**
	 * The hash depends only on storyId: storyId 5 gives 31 + 5 = 36. This matches equals, which
	 * also compares storyId alone.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (int) (prime + storyId);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Entries with different id, album or progress but the same storyId count as equal, so a
		// HashSet keeps only one of them.
		LatestPlaylist other = (LatestPlaylist) obj;
		if (storyId != other.storyId)
			return false;
		return true;
	}
}
