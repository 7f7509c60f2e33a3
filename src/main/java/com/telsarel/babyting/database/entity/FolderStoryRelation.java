package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class FolderStoryRelation extends Entity{

	//表ID
	@Unique(isAutoIncreament = true)
	public int relationId;
	/** 文件夹ID */
	public int folderId;
	/** storyId */
	public long storyId;

	/** modeType*/
	public int modeType;

	/** storyAlbum*/
	public String storyAlbum;

	/** albumId*/
	public long albumId;

	/** albumModeType*/
	public int albumModeType;

	/** albumOrder*/
	public int albumOrder = 0;

	/** timestamp */
	public long folderStoryRelationTimestamp;
	/** Age plan the story was listed under; 0 marks a row that may need updating. */
	public long ageId;
	
	@Override
	public long getUnique() {
		return relationId;
	}

	/**
	 * Prints only the relation, folder and story ids, ending in CRLF, instead of every field.
	 */
	@Override
	public String toString() {
		return "relationId:" + relationId + "  folderId:" + folderId + "  storyId:" + storyId + "\r\n";
	}

}
