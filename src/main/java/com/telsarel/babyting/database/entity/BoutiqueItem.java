/*
 * Boutique column item keyed by the non-auto-increment id that getUnique returns. It carries
 * display flags, a "more" title and link, a count and ordering fields.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ClassName:BoutiqueItem Description:精品栏目项
 */
public class BoutiqueItem extends Entity implements Serializable {
	public String title;
	public String icon;
	public int lineOpen;
	public int titleOpen;
	public String moreTitle;
	public String moreLink;
	public int count;
	public int categoryImg;
	@Unique(isAutoIncreament = false)
	public long id;
	public int categoryId;
	public int itemOrder;
	public int type;
	/**
	 * Raw-typed list marked Notfield. It has no initializer, so it stays null until something
	 * assigns it.
	 */
	@Notfield
	public ArrayList mSubItems;

	@Override
	public long getUnique() {
		return id;
	}
}
