/*
 * Stores a user folder of albums or single stories under an auto-incremented folderId. Equality
 * and hashCode rest on folderId alone, so two Folder objects with the same id match in sets and
 * maps whatever their other fields hold. storyType defaults to -1, which isVideo, isAudio and
 * isBook all reject.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class Folder extends Entity implements Serializable{

	/** 文件夹 */
	@Unique(isAutoIncreament = true)
	public int folderId;
	
	/** 文件名 */
	public String folderName = "";

	/** 描述 */
	public String folderDesc = "";
	
	/** 类型，5-专辑 6-单个故事*/
	public int folderType = 5;
	
	/** 文件夹图片 */
	public String folderPicture = "";
	
	/** 内容数,专辑/单个故事 */
	public int contentCount = 0;

	/** 0-音频 1-视频 */
	public int storyType = -1;
	
	/** 故事MODE_TYPE */
	public int modeType = -1;
	
	/** CURRENT ALBUM ID 或者 STORY ID */
	public long targetId = 0;

	@Override
	public long getUnique() {
		return folderId;
	}
	
	@Override
	public int hashCode() {
		return folderId + 31313;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Folder other = (Folder) obj;
		if (folderId != other.folderId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Replaces the reflective Entity.toString with a fixed subset of fields ending in CRLF;
		// storyType, modeType and targetId are left out.
		return "folderId:" + folderId + "  folderName:" + folderName + "  folderDesc:" + folderDesc + "  folderType:" + folderType
				+ "  folderPicture:" + folderPicture + "  contentCount:" + contentCount + "\r\n";
	}
	
	public boolean isVideo(){
		return storyType == 1 || storyType == 101;
	}
	
	public boolean isAudio(){
		return storyType == 0 || storyType == 100;
	}
	
	public boolean isBook() {
		return storyType == 3 || storyType == 103;
	}
}
