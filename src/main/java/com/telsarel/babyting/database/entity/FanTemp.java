/*
 * Stores a fan's name, picture and follow date in auto-numbered rows.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.ScreenUtil;

public class FanTemp extends Entity {

	@Unique(isAutoIncreament = true)
	public long _id;

	public String uname;

	public String upicurl;

	public String focusdate;

	public FanTemp() {
		super();
	}

	@Override
	public long getUnique() {
		return _id;
	}

	public String getAlbumPicUrl() {
		String pic = upicurl;
		// A null or empty upicurl is returned as is. Under the first host prefix a
		// screen-dependent size segment is appended, and under the second the fixed segment "131";
		// "/" is added only when missing, so ".../abc" becomes ".../abc/131". Other addresses stay
		// unchanged.
		if (upicurl != null && upicurl.length() > 0) {
			if (upicurl.startsWith("http://shp.qlogo.cn/bbmedia_head")) {
				if (upicurl.endsWith("/")) {
					pic = pic + ScreenUtil.getWMAnchorAlbum();
				} else {
					pic = pic + "/" + ScreenUtil.getWMAnchorAlbum();
				}
			} else if (upicurl.startsWith("http://shp.qlogo.cn/babystory")) {
				if (upicurl.endsWith("/")) {
					pic = pic + "131";
				} else {
					pic = pic + "/131";
				}
			}
		}
		return pic;
	}

}
