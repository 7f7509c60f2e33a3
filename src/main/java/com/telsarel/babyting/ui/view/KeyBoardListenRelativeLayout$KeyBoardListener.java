package com.telsarel.babyting.ui.view;

/**
 * Called from onLayout, once per shown or hidden transition.
 */
public interface KeyBoardListenRelativeLayout$KeyBoardListener
{
    void onKeyboardShown();
    
    void onKeyboardHidden();
}
