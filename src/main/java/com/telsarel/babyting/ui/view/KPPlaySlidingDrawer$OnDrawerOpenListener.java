package com.telsarel.babyting.ui.view;

/**
 * Callback invoked when the drawer is opened.
 */
public interface KPPlaySlidingDrawer$OnDrawerOpenListener {
	/**
	 * Invoked when the drawer becomes fully open.
	 */
	public void onDrawerOpened();
}
