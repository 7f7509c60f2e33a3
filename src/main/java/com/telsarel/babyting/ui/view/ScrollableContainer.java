/*
 * Contract for exposing the child view that actually scrolls.
 */
package com.telsarel.babyting.ui.view;

import android.view.View;

public interface ScrollableContainer {  
    public View getScrollableView();  
}
