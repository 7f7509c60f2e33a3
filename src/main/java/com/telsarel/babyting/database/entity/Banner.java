/*
 * Carousel banner keyed by the non-auto-increment int bannerId, which getUnique widens to long.
 * Start and end times are kept as strings. Unlike BannerDiscover and BannerGoods, it also has
 * bannerPicUrl2.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/** 
 * @ClassName: Banner 
 * @Description: banner实体
 */
public class Banner extends Entity{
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
	public String bannerPicUrl2="";
	public int order_=0;//轮播图的排序
	public int flag=0;
	@Override
	public long getUnique() {
		return bannerId;
	}
	

}
