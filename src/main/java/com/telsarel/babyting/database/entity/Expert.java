/*
 * Stores an expert's name, picture, page address and intro keyed by mExpertID, with stamp and
 * picture version values.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

public class Expert extends Entity {

	// 专家id
	@Unique(isAutoIncreament = false)
	public long mExpertID;
	// 专家名
	public String mExpertName = "";
	// 专家头像
	public String mExpertPicUrl = "";
	// 专家主页地址
	public String mExpertPage = "";
	// 专家简介
	public String mExpertIntro = "";
	public long mExpertStamp;
	public long mExpertPicVersion;

	public Expert() {
		super();
	}

	@Override
	public long getUnique() {
		return mExpertID;
	}

}
