package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * An age plan from the server, under which categories are listed. sort keeps the server's order.
 */
public class Age extends Entity {
	@Unique(isAutoIncreament = false)
	public long ageId;
	public String ageName = "";
	public int ageStart;
	/**
	 * 99 marks an open upper end.
	 */
	public int ageEnd;
	public String picUrl = "";
	public long picVersion;
	/**
	 * Set for the plan that covers every age.
	 */
	public boolean isAll;
	public int sort;

	@Override
	public long getUnique() {
		return ageId;
	}

	/**
	 * An absolute address; "" when the plan has no picture.
	 */
	public String getPicUrl() {
		return picUrl == null ? "" : picUrl;
	}
}
