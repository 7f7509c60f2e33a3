/*
 * A row of NewestItemData entries. Its list is pre-sized to ROW_ITEMS, which is three.
 */
package com.telsarel.babyting.ui.common;

import java.util.ArrayList;

public class RankNewestRow {
	public static final int ROW_ITEMS = 3;
	public ArrayList<NewestItemData> mRows;
	
	public RankNewestRow() {
		mRows = new ArrayList<NewestItemData>(ROW_ITEMS);
	}
}
