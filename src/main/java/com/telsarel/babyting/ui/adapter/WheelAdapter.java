package com.telsarel.babyting.ui.adapter;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
	/**
	 * The text of item index, or null when index is out of range.
	 */
	String getItem(int index);

	/**
	 * How many items the wheel shows.
	 */
	int getItemsCount();

	/**
	 * The longest item's length, or -1 when unknown.
	 */
	int getMaximumLength();

	void setItemCount(int count);
}
