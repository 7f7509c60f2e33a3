/*
 * Holds one live radio entry keyed by id, with its name and list ids, and builds picture URLs by
 * adding a size path segment to picUrl.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.ScreenUtil;

public class WMLiveRadio extends Entity {
	@Notfield
	private static final long serialVersionUID = 1L;
	@Unique(isAutoIncreament = false)
	public long id;
	public String name;
	public String picUrl;
	public int mainlistID;
	public int radioID;

	

	/**
	 * 原始图
	 * 
	 * @return
	 */
	public String getOriginalPicUrl() {
		String result = picUrl;
		if (picUrl != null && picUrl.length() > 0) {
			// Adds 0 after picUrl, inserting a slash only if picUrl does not already end in one;
			// null or empty values are returned unchanged.
			result = picUrl.endsWith("/") ? picUrl + "0" : picUrl + "/0";
		}
		return result;
	}

	public String getPicUrl() {
		String result = picUrl;
		if (picUrl != null && picUrl.length() > 0) {
			// The segment comes from ScreenUtil.getWMLiveRadio, joined with the same slash rule as
			// the original picture.
			result = picUrl.endsWith("/") ? picUrl + ScreenUtil.getWMLiveRadio() : picUrl + "/" + ScreenUtil.getWMLiveRadio();
		}
		return result;
	}
	
	@Override
	public long getUnique() {
		return id;
	}
}
