/*
 * Stores one discover-page section keyed by id, with its title, icon, "more" link, category and
 * order.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoverItem extends Entity implements Serializable {
	@Unique(isAutoIncreament = false)
	public long id;
	public int type;
	public String title;
	public int titleOpen; 
	public int lineOpen;
	public String icon;
	public int categoryImg;
	public String moreTitle;
	public String moreLink;
	public int categoryId;
	public int count;
	public int itemOrder;
	@Notfield
	public ArrayList mSubItems;

	public DiscoverItem() {
		super();
	}

	@Override
	public long getUnique() {
		return id;
	}

}
