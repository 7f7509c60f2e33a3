/*
 * Holds one banner keyed by id and builds its picture URLs by adding a size path segment to
 * picUrl.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.utils.ScreenUtil;

public class WMBanner extends Entity {
	@Unique(isAutoIncreament = false)
	public long id;
	public String title;
	public String desc;
	public String runUrl;
	public String picUrl;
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
		String result = picUrl;
		if (picUrl != null && picUrl.length() > 0) {
			// Inserts a slash only when missing: x gives x/0 and x/ also gives x/0; null or empty
			// is returned as is.
			result = picUrl.endsWith("/")?picUrl+"0":picUrl + "/0";
		}
		return result;
	}
	
	public String getPicUrl() {
		String result = picUrl;
		if (picUrl != null && picUrl.length() > 0) {
			// The segment comes from ScreenUtil.getWMBannerSize, joined with the same slash rule.
			result = picUrl.endsWith("/")?picUrl+ScreenUtil.getWMBannerSize():picUrl + "/" + ScreenUtil.getWMBannerSize();
		}
		return result;
	}
}
