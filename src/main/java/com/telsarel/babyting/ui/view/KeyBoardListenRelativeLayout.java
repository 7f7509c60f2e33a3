/*
 * Detects the soft keyboard from layout height alone. Each layout pass keeps the tallest height
 * seen as the full height, treats a drop of more than 20% below it as the keyboard showing, and
 * reports only changes of that state to the optional listener. Listener calls happen inside
 * onLayout, before the RelativeLayout children are laid out.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyBoardListenRelativeLayout extends RelativeLayout
{
    private int fullHeight = -1;
    private boolean keyboardShown = false;
    private KeyBoardListenRelativeLayout.KeyBoardListener keyBoardListener;
    
    public KeyBoardListenRelativeLayout(Context context)
    {
        super(context);
    }
    
    public KeyBoardListenRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public KeyBoardListenRelativeLayout(Context context,
            AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void setKeyBoardListener(KeyBoardListenRelativeLayout.KeyBoardListener listener)
    {
        keyBoardListener = listener;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int newHeight = b - t;
        // The first positive height, and any later taller one, becomes fullHeight, so the baseline
        // only ever rises. For example, with fullHeight 1000 and a new height of 700, the drop of
        // 300 exceeds 200, so the keyboard counts as shown.
        if (fullHeight < 0 && changed && newHeight > 0)
        {
            fullHeight = newHeight;
        }
        else if (newHeight > fullHeight)
        {
            fullHeight = newHeight;
        }
        
        // 高度缩小超过 20% 视为软键盘弹出
        boolean keyBoardVisible = fullHeight > newHeight &&
                fullHeight - newHeight > fullHeight * 0.2f;
        
        // keyboardShown makes each transition notify once; repeated layouts at the same height
        // call nothing.
        if (!keyboardShown)
        {
        	if( keyBoardVisible )
        	{
        		keyboardShown = true;
            	if (keyBoardListener != null)
        		{
        			keyBoardListener.onKeyboardShown();
        		}
        	}
        }
        else
        {
        	if( !keyBoardVisible )
        	{
        		keyboardShown = false;
            	if (keyBoardListener != null)
        		{
        			keyBoardListener.onKeyboardHidden();
        		}
        	}
        }
        
        super.onLayout(changed, l, t, r, b);
    }

public interface KeyBoardListener
{
    void onKeyboardShown();
    
    void onKeyboardHidden();
}
}
