package com.telsarel.babyting.ui.view;

/**
 * Callback invoked when the drawer is closed.
 */
public interface KPPlaySlidingDrawer$OnDrawerCloseListener {
	/**
	 * Invoked when the drawer becomes fully closed.
	 */
	public void onDrawerClosed();
}
