/*
 * Holds one user profile keyed by id and derives picture URLs for several screens from upicurl.
 * The album, home and comment getters recognize two fixed host prefixes: the first gets a size
 * from ScreenUtil, the second a fixed size, and any other URL is returned unchanged. Equality and
 * hashing use only id.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.ScreenUtil;

import java.io.Serializable;

public class WMUser extends Entity implements Serializable {
	@Notfield
	private static final long serialVersionUID = 1L;
	@Unique(isAutoIncreament = false)
	public long id;
	public long ttid;
	public String uname;
	public String upicurl;
	public String udesc;
	public int fansNum;
	public int playCount;
	public int storyCount;
	public long updatetime;
	public long lastupdatetime;
	public String latestUpdateStory;
	public String activityName;
	public long activityTime;
	public long activityEndTime;
	@Override
	public long getUnique() {
		return id;
	}
	
	/**
	 * 原始图
	 * 
	 * @return
	 */
	public String getOriginalPicUrl(){
		String result = upicurl;
		if (upicurl != null && upicurl.length() > 0) {
			// Adds 0 as a path segment, with a slash only if missing; null or empty stays as is.
			result = upicurl.endsWith("/")?upicurl+"0":upicurl + "/0";
		}
		return result;
	}
	
	public String getAlbumPicUrl(){
		String result = upicurl;
		if (upicurl != null && upicurl.length() > 0) {
			// Prefixes are checked in order, and a URL matching neither keeps upicurl as is, so an
			// https address is never resized here.
			if(upicurl.startsWith("http://shp.qlogo.cn/bbmedia_head")){
				result = upicurl.endsWith("/")?upicurl+ScreenUtil.getWMAnchorAlbum():upicurl + "/"+ScreenUtil.getWMAnchorAlbum();
			}else if(upicurl.startsWith("http://shp.qlogo.cn/babystory")){
				
				result = upicurl.endsWith("/")?upicurl+"131":upicurl + "/131";
			}
		}
		return result;
	}
	
	public String getHomePicUrl() {
		String result = upicurl;
		if (upicurl != null && upicurl.length() > 0) {
			if(upicurl.startsWith("http://shp.qlogo.cn/bbmedia_head")){
				result = upicurl.endsWith("/")?upicurl+ScreenUtil.getWMAnchorHome():upicurl + "/"+ScreenUtil.getWMAnchorHome();
			}else if(upicurl.startsWith("http://shp.qlogo.cn/babystory")){
				result = upicurl.endsWith("/")?upicurl+"174":upicurl + "/174";
			}
		}
		return result;
	}
	
	public String getCommentPicUrl(){
		String result = upicurl;
		
		if (upicurl != null && upicurl.length() > 0) {
			
			if(upicurl.startsWith("http://shp.qlogo.cn/bbmedia_head")){
				
				result = upicurl.endsWith("/")?upicurl+ScreenUtil.getWMAnchorComment():upicurl + "/"+ScreenUtil.getWMAnchorComment();
			}else if(upicurl.startsWith("http://shp.qlogo.cn/babystory")){
				
				// The second prefix gets fixed sizes: 87 here, 131 for album and 174 for home
				// pictures.
				result = upicurl.endsWith("/")?upicurl+"87":upicurl + "/87";
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a WMUser.
		if (getClass() != obj.getClass())
			return false;
		WMUser other = (WMUser) obj;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Narrows id to int, so ids differing by a multiple of 2^32 share a hash; equal ids still
		// always hash alike.
		return (int) id;
	}

}
