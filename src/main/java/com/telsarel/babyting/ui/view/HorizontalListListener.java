/*
 * Callback interface whose single method, onScroll, receives an int value.
 */
package com.telsarel.babyting.ui.view;

public interface HorizontalListListener {
    public void onScroll(int e);
}
