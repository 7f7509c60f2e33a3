/*
 * Adapts an array to WheelAdapter, turning elements into strings with toString.
 */
package com.telsarel.babyting.ui.adapter;

public class ArrayWheelAdapter<T> implements WheelAdapter   {
    // items
    private T items[];
    /**
     * The reported item count is kept apart from the array: it stays 0 until setItemCount is
     * called and is never checked against items.length.
     */
    private int count;
    // length
    public static final int DEFAULT_LENGTH = -1;
    private int length;

    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }


    @Override
    public String getItem(int index) {
        // An index outside the array yields null rather than throwing; for example, index 5 on a
        // three-element array.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }

	@Override
	public void setItemCount(int count) {
		this.count = count;
	}
	
	public void setItems(T[] items) {
		this.items = items;
	}
}
