/*
 * Pairs a user id with one uploaded story id; usStoryId is the unique key and is set from data,
 * not generated.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * 当前登录用户有没有上传UserStory，从而决策是否显示我的发表
 * 
 */
public class LoginedUserUploadUSStory extends Entity {
	public long userId;
	@Unique(isAutoIncreament=false)
	public long usStoryId;
}
