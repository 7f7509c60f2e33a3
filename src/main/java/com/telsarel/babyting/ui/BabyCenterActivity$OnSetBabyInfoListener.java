package com.telsarel.babyting.ui;

/**
 * Callback for baby info being set. It is held in the static
 * BabyCenterActivity.mOnSetBabyInfoListener.
 */
public interface BabyCenterActivity$OnSetBabyInfoListener {
	
	public void onBabyInfoSet();
}
