/*
 * Records one sign-in with its time and a float reward amount, keyed by the auto-increment id that
 * getUnique returns.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;

public class SignIn extends Entity implements Serializable {
	@Unique(isAutoIncreament = true)
	public long id; // 主键

	public long signInTime; // 签到时间
	
	public float money; // 奖励金额

	@Override
	public long getUnique() {
		return id;
	}

}
