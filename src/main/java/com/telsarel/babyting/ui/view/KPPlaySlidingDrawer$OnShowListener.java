package com.telsarel.babyting.ui.view;

/**
 * Called when a drag on the open drawer starts tracking, before the content cache is prepared.
 */
public interface KPPlaySlidingDrawer$OnShowListener {
	public void onShow();
}
