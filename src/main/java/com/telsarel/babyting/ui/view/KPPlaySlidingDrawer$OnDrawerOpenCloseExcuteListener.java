package com.telsarel.babyting.ui.view;

/**
 * Callback invoked when the drawer excute open/close
 */
public interface KPPlaySlidingDrawer$OnDrawerOpenCloseExcuteListener {
	/**
	 * Invoked when the drawer excute open.
	 */
	public void onDrawerOpenExecute();
	
	/**
	 * Invoked when the drawer excute close
	 */
	public void onDrawerCloseExecute();
}
