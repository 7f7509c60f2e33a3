/*
 * Holds an app entry keyed by the server appId, with order, version code, strings defaulting to ""
 * and a start and end time; getUnique returns appId.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class OtherApp extends Entity {
	@Unique(isAutoIncreament=false)
	public int appId;			/* 主键只与服务器一致 */
	public int orderId;
	public int versionCode;
	public String appName = "";
	public String appDesc = "";
	public String appLogoUrl = "";
	public String webUrl = "";
	public String packageName = "";
	public long startTime = 0;
	public long endTime = 0;
	
	public long getUnique() {
		return this.appId ;
	}
}
