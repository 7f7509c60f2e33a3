/*
 * A row of story entries for a ranking list. Its list starts with capacity three.
 */
package com.telsarel.babyting.ui.common;

import java.util.ArrayList;

public class RankCommonRow {
	public ArrayList<USStoryAndUserInfo> row3;

	public RankCommonRow() {
		row3 = new ArrayList<USStoryAndUserInfo>(3);
	}
}
