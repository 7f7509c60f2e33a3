/*
 * Holds a present code, its URL, a usage limit and a current count, filled from an SPresent.
 * getPresentableTimes gives the remaining uses. choosePresent prefers the first Present while it
 * still has uses left.
 */
package com.telsarel.babyting.ui.common;

import KP.SPresent;

import java.io.Serializable;

public class Present implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_ALBUM = 0;
	public static final int TYPE_TICKET = 1;
		
    public String mPresentCodeUrl;
    public String mPresentCode;
    public long mLimit;
    public long mCurrent;
    public int mType;
    
    public Present() {
    	mPresentCodeUrl = "";
    	mLimit= 0;
    	mCurrent = 0;
    }
    
	/**
	 * A null or empty code URL falls back to a fixed default address.
	 */
	public String getTarUrl() {
		return (mPresentCodeUrl == null || mPresentCodeUrl
				.equals("")) ? "http://proxy.example/proxy.php?type=134"
				: mPresentCodeUrl;
	}
	
	/**
	 * A null argument leaves every field unchanged. mType is never copied.
	 */
	public void copyFromSPresent(SPresent sPresent) {
		if(sPresent != null) {
			mPresentCode = sPresent.strCode;
			mPresentCodeUrl = sPresent.strCodeUrl;
			mLimit = sPresent.uLimit;
			mCurrent = sPresent.uCurrent;
		}
	}
	
	public long getPresentableTimes() {
		return mLimit - mCurrent;
	}
	
	/**
	 * For example, limit 5 with current 5 leaves 0 uses, so iTicket is returned, even when it is
	 * null.
	 */
	public static synchronized Present choosePresent(Present iPresent, Present iTicket) {
		if(iPresent == null || iPresent.getPresentableTimes() <= 0) {
			return iTicket;
		}else {
			return iPresent;
		}
	}
}
