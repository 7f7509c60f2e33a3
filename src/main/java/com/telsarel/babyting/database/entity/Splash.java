package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

/**
 * Splash screen entry. startTime and endTime stay 0 until set.
 */
public class Splash extends Entity implements Serializable{
	@Unique(isAutoIncreament=false)
	public long splashId;
	public String splashurl="";
	public long startTime = 0;	//开始时间
	public long endTime = 0;	//结束时间
	public int splashDuration = 0;	//显示时长
	public String runBtnText="";//点击进入类型跳转文本
	public String runBtnUrl="";//点击进入类型跳转地址
	public String splashurl2 ="";//类型 1 跳转地址 2 跳转专辑id 
	public String AudioUrl;
	public String videoUrl;
	public int flag = 0;//0文本 1图片 2文本 3图片 4视频
	public String shareUrl;
	public String shareText;
	public String sharePic;//静态地址
	@Override
	public long getUnique() {
		return splashId;
	}

}
