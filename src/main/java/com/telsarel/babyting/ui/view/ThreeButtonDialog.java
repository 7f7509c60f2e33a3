/*
 * Wraps a Dialog holding a title, a message, an optional checkbox and three buttons, and reports
 * the tapped button through OnButtonClickListener. The dialog and all its views are built in the
 * constructor, so the chained setters can be called in any order before show. If the activity is
 * null or finishing at construction, nothing is built. In that case the view setters, show and
 * dismiss do nothing, and isCheckBoxChecked returns false. A button tap dismisses the dialog first
 * and then notifies the listener.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class ThreeButtonDialog implements View.OnClickListener
{
	public static enum WhichButton
    {
        FIRST, SECOND, THIRD
    }
	
	private Dialog mDialog = null;
	private Activity mActivity = null;
	private TextView mTitle, mInfo,mFirstButton,mSecondButton,mThirdButton;
	private View mTitleLine;
	private CheckBox mNoTipCheck;
	private OnButtonClickListener mListener = null;
	
	public ThreeButtonDialog(Activity activity){
		mActivity = activity;
		init(mActivity);
	}
	
	public ThreeButtonDialog(Activity activity,OnButtonClickListener listener){
		mActivity = activity;
		mListener = listener;
		init(mActivity);
	}
	
	public void setOnButtonClickListener(OnButtonClickListener aListener)
	{
	    mListener = aListener;
	}
	
	/**
	 * The body runs only while mDialog is null and the activity is usable, so the dialog is built
	 * at most once per instance.
	 */
	private void init(Activity iActivty)
	{
	    if(mDialog == null && mActivity != null && !mActivity.isFinishing())
	    {
	        mDialog = new Dialog(mActivity, R.style.dialog);
			Window window =  mDialog.getWindow();
			if(window != null)
			{
				window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
			}
			mDialog.setContentView(R.layout.dialog_three_btn);
			if (window != null)
			{
				WindowManager.LayoutParams lp = window.getAttributes();
				int width =  mActivity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
				// The width is the dialog_width dimension capped at the screen width minus 60
				// pixels. For example, a 700 px dimension on a 720 px screen gives 660. The height
				// wraps the content.
				int maxWidth = ScreenUtil.getWidthPixels() - 15 * 4;
				width = width > maxWidth ? maxWidth : width;
				lp.width = width;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
			mTitle = (TextView) mDialog.findViewById(R.id.title);
			mTitleLine = mDialog.findViewById(R.id.title_line);
			mInfo = (TextView) mDialog.findViewById(R.id.info);
			mNoTipCheck =(CheckBox) mDialog.findViewById(R.id.no_tip);
			mFirstButton = (TextView) mDialog.findViewById(R.id.btnFirst);
			mSecondButton =(TextView) mDialog.findViewById(R.id.btnSecond);
			mThirdButton =(TextView) mDialog.findViewById(R.id.btnThird);
			// All three buttons share this class's onClick, which tells them apart by view id.
			mFirstButton.setOnClickListener(this);
			mSecondButton.setOnClickListener(this);
			mThirdButton.setOnClickListener(this);
	    }
	}
	
	/**
	 * A non-null title makes both the title and its divider line visible. A null title leaves both
	 * as they are.
	 */
	public ThreeButtonDialog setTitle(CharSequence iSequence)
    {
		if (iSequence != null && mTitle != null)
		{
		    mTitle.setVisibility(View.VISIBLE);
		    mTitleLine.setVisibility(View.VISIBLE);
			mTitle.setText(iSequence);
		}
        return ThreeButtonDialog.this;
    }
	
	/**
	 * A null message leaves the layout's existing text unchanged.
	 */
	public ThreeButtonDialog setInfo(CharSequence iSequence)
    {
		if (iSequence != null && mInfo != null)
		{
			mInfo.setText(iSequence);
		}
		return ThreeButtonDialog.this;
    }
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public ThreeButtonDialog setCheckBoxVisibility(int visibility){
	    if(mNoTipCheck != null)
	    {
	        mNoTipCheck.setVisibility(visibility);
	    }
	    return ThreeButtonDialog.this;
	}
	
	public boolean isCheckBoxChecked()
	{
	    return mNoTipCheck != null && mNoTipCheck.isChecked();
	}
	
	/**
	 * Null text is ignored, and the button keeps its current label.
	 */
	public ThreeButtonDialog setButtonText(WhichButton iWhich, CharSequence iSequence)
    {
		if (iSequence != null)
		{
			switch (iWhich)
	        {
	            case FIRST:
	                if(mFirstButton != null)
	                {
	                	mFirstButton.setText(iSequence);
	                }
	                break;
	            case SECOND:
	                if(mSecondButton != null)
	                {
	                	mSecondButton.setText(iSequence);
	                }
	                break;
	            case THIRD:
	                if(mThirdButton != null)
	                {
	                	mThirdButton.setText(iSequence);
	                }
	                break;
	        }
		}
		return ThreeButtonDialog.this;
    }
	
	/**
	 * Hidden buttons use GONE, so they take up no layout space.
	 */
	public ThreeButtonDialog setButtonVisible(WhichButton iWhich, boolean visible)
    {
        switch (iWhich)
        {
            case FIRST:
                if(mFirstButton != null)
                {
                	if(visible)
                	{
                		mFirstButton.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		mFirstButton.setVisibility(View.GONE);	
                	}
                }
                break;
            case SECOND:
                if(mSecondButton != null)
                {
                	if(visible)
                	{
                		mSecondButton.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		mSecondButton.setVisibility(View.GONE);
                	}
                }
                break;
            case THIRD:
                if(mThirdButton != null)
                {
                	if(visible)
                	{
                		mThirdButton.setVisibility(View.VISIBLE);
                	}
                	else
                	{
                		mThirdButton.setVisibility(View.GONE);
                	}
                }
                break;
        }
        return ThreeButtonDialog.this;
    }
	
	@Override
    public void onClick(View v)
    {
		// The id is read before dismissing. An id matching none of the three buttons falls back to
		// FIRST.
		int iID = v.getId();
		this.dismiss();
		WhichButton which = WhichButton.FIRST;
        switch (iID)
        {
	        case R.id.btnFirst:
	            which = WhichButton.FIRST;
	            break;
	            
	        case R.id.btnSecond:
	            which = WhichButton.SECOND;
	            break;
	            
	        case R.id.btnThird:
	        	which = WhichButton.THIRD;
		        break;
	        
            default:
            	break;
        }
        
        if(mListener != null)
        {
            mListener.onButtonClick(which);
        }
    }
	
	 /**
	  * Does nothing when the dialog was never built.
	  */
	 public void show()
	 {
        if (mDialog != null && mDialog.getWindow() != null)
        {
            mDialog.show();
        }
	 }
	 
	 public void dismiss()
	 {
		 if (mDialog != null && mDialog.getWindow() != null)
		 {
			 mDialog.dismiss();
		 }
	 }
	 
	 public ThreeButtonDialog setCanceledOnTouchOutside(boolean cancel)
		{
			if(mDialog != null)
			{
				mDialog.setCanceledOnTouchOutside(cancel);
			}
			return ThreeButtonDialog.this;
		}

	public ThreeButtonDialog setCancelable(boolean cancel)
	{
		if (mDialog != null)
		{
			mDialog.setCancelable(cancel);
		}
		return ThreeButtonDialog.this;
	}
	 
	public interface OnButtonClickListener
    {
        /**
         * 
         * @param iWhich
         *            WhichButton
         */
        public void onButtonClick(WhichButton iWhich);
    }
}
