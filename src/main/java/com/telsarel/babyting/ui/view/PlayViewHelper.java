package com.telsarel.babyting.ui.view;

import android.graphics.Rect;
import android.view.View;

/**
 * The controls of one kind of play page that a KPPlaySlidingDrawer shows as its content.
 */
public abstract class PlayViewHelper {

	/**
	 * The kind of play page; the drawer replaces its content only when the kind changes.
	 */
	public abstract int getType();

	/**
	 * The view the drawer shows as its content.
	 */
	public abstract View getView();

	/**
	 * The area, in the drawer's coordinates, where a drag may start; null uses the drawer's handle.
	 */
	public abstract Rect getHandleRect();
}
