/*
 * Groups the items of one row, sized for NUM_ONE_ROW entries, with a Ranked value and an enabled
 * flag.
 */
package com.telsarel.babyting.ui.common;

import com.telsarel.babyting.database.entity.Ranked;

import java.util.ArrayList;

public class BabyVoiceRow {

	public boolean enabled = true;
	public Ranked ranked;
	public ArrayList items = new ArrayList(NUM_ONE_ROW);
	
	public static final int NUM_ONE_ROW = 4;
}
