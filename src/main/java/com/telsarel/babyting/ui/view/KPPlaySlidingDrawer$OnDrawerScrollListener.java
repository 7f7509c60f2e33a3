package com.telsarel.babyting.ui.view;

/**
 * Callback invoked when the drawer is scrolled.
 */
public interface KPPlaySlidingDrawer$OnDrawerScrollListener {
	/**
	 * Invoked when the user starts dragging/flinging the drawer's handle.
	 */
	public void onScrollStarted();

	/**
	 * Invoked when the user stops dragging/flinging the drawer's handle.
	 */
	public void onScrollEnded();
}
