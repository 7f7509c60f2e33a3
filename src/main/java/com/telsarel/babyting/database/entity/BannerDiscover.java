/*
 * Discover-page banner with Banner's fields except bannerPicUrl2. It is keyed by the
 * non-auto-increment int bannerId, which getUnique widens to long.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/** 
 * @ClassName: BannerDiscover
 * @Description: 发现页的banner
 */
public class BannerDiscover extends Entity{
	@Unique(isAutoIncreament = false)
	public int bannerId;
	public String bannerName="";
	public String bannerDesc="";
	public String bannerPicUrl="";
	public String bannerRunUrl="";
	public String endTime="";
	public String startTime="";
	public int type;
	public int showTimes;
	public String bannerDownloadUrl="";
	public int order_=0;//轮播图的排序
	public int flag=0;
	@Override
	public long getUnique() {
		return bannerId;
	}
	

}
