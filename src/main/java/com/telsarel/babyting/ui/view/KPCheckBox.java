/*
 * Turns any View into a two-state toggle by swapping between a normal and a checked drawable, as
 * the image resource when the view is an ImageView and as the background otherwise. The checked
 * flag is kept in this object, not in the view. setDrawable should be called first, since until
 * then both resource ids are 0.
 */
package com.telsarel.babyting.ui.view;

import android.view.View;
import android.widget.ImageView;

public class KPCheckBox {
	private View mButton;
	private boolean isChecked;
	private int mNormalDrawableRes;
	private int mCheckedDrawableRes;
	public KPCheckBox(View button){
		mButton = button;
	}
	
	public void setDrawable(int normal,int checked){
		mNormalDrawableRes = normal;
		mCheckedDrawableRes = checked;
		if(mButton instanceof ImageView){
			((ImageView) mButton).setImageResource(mNormalDrawableRes);
		}else{
			mButton.setBackgroundResource(mNormalDrawableRes);
		}
	}
	public void setTag(Object obj){
		if(mButton != null){
			mButton.setTag(obj);
		}
	}
	public void setChecked(boolean checked){
		if(checked){
			
			if(mButton instanceof ImageView ){
				((ImageView) mButton).setImageResource(mCheckedDrawableRes);
			}else{
				mButton.setBackgroundResource(mCheckedDrawableRes);
				
			}
		}else{
			
			if(mButton instanceof ImageView ){
				((ImageView) mButton).setImageResource(mNormalDrawableRes);
			}else{
				mButton.setBackgroundResource(mNormalDrawableRes);
				
			}
		}
		
		// Set after the drawable swap; isChecked() reads only this flag.
		isChecked = checked;
	}
	/**
	 * Resets to the normal drawable and leaves the isChecked flag unchanged; setClickable does the
	 * same before changing clickability.
	 */
	public void setEnabled(boolean enabled){
		if(mButton instanceof ImageView){
			((ImageView) mButton).setImageResource(mNormalDrawableRes);
		}else{
			mButton.setBackgroundResource(mNormalDrawableRes);
		}
		mButton.setEnabled(enabled);
	}
	public void setClickable(boolean enabled){
		if(mButton instanceof ImageView){
			((ImageView) mButton).setImageResource(mNormalDrawableRes);
		}else{
			mButton.setBackgroundResource(mNormalDrawableRes);
		}
		mButton.setClickable(enabled);
	}
	public View getButton() {
		return mButton;
	}
	public void setOnClickListener(View.OnClickListener listener){
		mButton.setOnClickListener(listener);
	}
	public boolean isChecked(){
		return isChecked;
	}
	public int getVisibility() {
		return mButton.getVisibility();
	}
	public void setVisibility(int visibility) {
		mButton.setVisibility(visibility);
	}
}
