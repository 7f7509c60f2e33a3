/*
 * Holds a point amount and its validity window, filled from an SPointInfo by wrapPointInfo.
 * exchangeSuc later marks the point used and valid. isUsed and isInvalidate give false whenever
 * the point is zero or negative, whatever the stored flags say.
 */
package com.telsarel.babyting.ui.common;

import KP.SPointInfo;

import java.io.Serializable;

public class CargoPoint implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long mPoint;
	private long mStartTime;
	private long mEndTime;
	private boolean iUsed;
	private boolean iInvalidate;
	
	
	/**
	 * Times are treated as seconds. A span of 129600 gives 1.5 days, which rounds to 2. An
	 * invalidated point reports 0.
	 */
	public int getValidateDays() {
		return iInvalidate ? 0 : Math.round((1.0f * (mEndTime - mStartTime))/(24*3600));
	}
	
	public long getPoint() {
		return mPoint;
	} 
	
	public long getStartTime() {
		return mStartTime;
	}
	
	public long getEndTime() {
		return mEndTime;
	}
	
	public boolean canExchange() {
		return (mPoint > 0);
	}
	
	public boolean isUsed() {
		return canExchange() && iUsed;
	}
	
	public boolean isInvalidate() {
		return canExchange() && iInvalidate;
	}
	
	public void wrapPointInfo(SPointInfo sPoint) {
		mPoint = sPoint.uPoint;
		mStartTime = sPoint.uCreateTime;
		mEndTime = sPoint.uCreateTime + sPoint.uUseSeconds;
		iUsed = sPoint.bUsed;
		iInvalidate = sPoint.bInvalied;
	}
	
	public void exchangeSuc(long iStart, long iEnd) {
		// A non-positive start, or an end not after the start, keeps the old window, but the flags
		// below are still updated.
		if(iStart > 0 && iEnd > iStart) {
			mStartTime = iStart;
			mEndTime = iEnd;
		}
		iUsed = true;
		iInvalidate = false;
	}
}
