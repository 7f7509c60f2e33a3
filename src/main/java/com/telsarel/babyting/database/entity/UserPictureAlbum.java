/*
 * Holds one picture record keyed by PicID, with an original and a zoomed URL prefix. Each getter
 * appends a size suffix to one prefix and returns "" when that prefix is null or empty. Two
 * records are equal when their PicIDs match.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class UserPictureAlbum extends Entity {
	@Unique(isAutoIncreament = false)
	public int PicID;
	public String PicUrl;
	public String PicZoomUrl;
	public int isCorver;
	public int state;
	public int _order;

	public UserPictureAlbum() {
		PicUrl = "";
		PicZoomUrl = "";
		isCorver = 0;
		state = 0;
		_order = 0;
	}

	@Override
	public long getUnique() {
		return PicID;
	}

	/**
	 * 原始图
	 * 
	 * @return
	 */
	public String getOriPicUrl() {
		String picUrl = "";
		if (PicUrl != null && !PicUrl.equals("")) {
			// Suffix 0 selects the original image, e.g. prefix p/ gives p/0.
			picUrl = PicUrl + "0";
		}
		return picUrl;
	}

	/**
	 * 316X214的故事图片url
	 * 
	 * @return
	 */
	public String get316X214Url() {
		String picUrl = "";
		if (PicUrl != null && !PicUrl.equals("")) {
			picUrl = PicUrl + "316";
		}
		return picUrl;
	}
	public String get624x380Url(){
		String picUrl = "";
		if (PicUrl != null && !PicUrl.equals("")) {
			// Appends 582, the same suffix USStory uses for its 582x354 picture, not a 624 value.
			picUrl = PicUrl + "582";
		}
		return picUrl;
	}
	/**
	 * 210X210的故事图片url
	 * 
	 * @return
	 */
	public String get210X210Url() {
		String picUrl = "";
		if (PicUrl != null && !PicUrl.equals("")) {
			picUrl = PicUrl + "210";
		}
		return picUrl;
	}

	/**
	 * 82*82的故事图片url
	 * 
	 * @return
	 */
	public String get82x82Url() {
		String picUrl = "";
		if (PicUrl != null && !PicUrl.equals("")) {
			picUrl = PicUrl + "82";
		}
		return picUrl;
	}

	/**
	 * 210*210的故事缩略图url
	 * 
	 * @return
	 */
	public String get210X210ZoomUrl() {
		String picUrl = "";
		if (PicZoomUrl != null && !PicZoomUrl.equals("")) {
			picUrl = PicZoomUrl + "210";
		}
		return picUrl;
	}

	/**
	 * 82*82的故事缩略图url
	 * 
	 * @return
	 */
	public String get82x82ZoomUrl() {
		String picUrl = "";
		if (PicZoomUrl != null && !PicZoomUrl.equals("")) {
			picUrl = PicZoomUrl + "82";

		}
		return picUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Compares only PicID; URLs, state and order play no part.
		if (o != null&&o instanceof UserPictureAlbum && ((UserPictureAlbum)o).PicID==PicID) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Every instance hashes alike, so records that equals treats as the same always share a
		// hash, and hash collections put them all in one bucket.
		return 0;
	}
}
