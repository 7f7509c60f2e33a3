/*
 * Holds one home-page section keyed by id, with its type, titles, a more link and an order;
 * DatasList carries its items in memory only, as @Notfield keeps it out of storage.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.util.ArrayList;

public class WMHome extends Entity{
	@Unique(isAutoIncreament = false)
	public long id;
	public int type;
	public String title;
	public String moreTitle;
	public String moreLink;
	public int _order;
	@Notfield
	public ArrayList DatasList;
	@Override
	public long getUnique() {
		return id;
	}
	
	/**
	 * Copies the list but not its elements, so both sections share the same items; a null
	 * DatasList becomes an empty list in the copy.
	 */
	public WMHome copy(){
		WMHome iNew = new WMHome();
		iNew.id = id;
		iNew.type = type;
		iNew.title = title;
		iNew.moreTitle = moreTitle;
		iNew.moreLink = moreLink;
		iNew._order = _order;
		iNew.DatasList = new ArrayList();
		if (DatasList != null) {
			iNew.DatasList.addAll(DatasList);
		}
		return iNew;
	}
}
