/*
 * Declares what a playback controller needs from a list: reset, plus the next, previous or current
 * play item.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.player.PlayItem;

public interface BabyShowListInterface
{
	public void reset();
	
	public PlayItem getNextData();
	
	public PlayItem getPreData();
	
	public PlayItem getCurData();
}
