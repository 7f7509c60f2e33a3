/*
 * Stored comment whose avatar getter adds a size suffix to avatar URLs that start with either of
 * two fixed prefixes.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.ScreenUtil;

public class WMComment extends Entity {

	@Unique(isAutoIncreament=false)
	public long id;
	public String uname;
	public String content;
	public long createtime;
	public long uid;
	public String upicurl;
	
	/**
	 * Only the two prefixes are rewritten: the first gets a suffix from ScreenUtil, the second the
	 * fixed "87". A trailing slash decides whether a separator is added. Null, empty or other URLs
	 * are returned unchanged.
	 */
	public String getCommentPicUrl() {
		if(null != upicurl && upicurl.length() > 0) {
			if(upicurl.startsWith("http://shp.qlogo.cn/bbmedia_head")) {
				if(upicurl.endsWith("/")) {
					return upicurl + ScreenUtil.getWMAnchorComment();
				}
				return upicurl + "/" + ScreenUtil.getWMAnchorComment();	
			}
			
			if(upicurl.startsWith("http://shp.qlogo.cn/babystory")) {
				if(upicurl.endsWith("/")) {
					return upicurl + "87";
				}
				return upicurl + "/87";	
			}
		}
		return upicurl;
	}
}
