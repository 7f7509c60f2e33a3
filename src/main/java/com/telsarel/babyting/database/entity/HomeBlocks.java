/*
 * Wraps a list of HomeBlock rows; the list starts as null, not empty.
 */
package com.telsarel.babyting.database.entity;

import java.util.ArrayList;

public class HomeBlocks extends Entity {
	public ArrayList<HomeBlock> homeBlocks = null;
}
