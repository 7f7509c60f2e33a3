/*
 * Holds a coupon's id, its price in hundredths and its end time in seconds, and formats them for
 * display.
 */
package com.telsarel.babyting.ui.common;

import android.text.format.Time;

import java.text.DecimalFormat;

public class Coupon {
	public long mCouponID;
	public long mCouponPrice;
	public long mCouponEnd;

	/**
	 * For example, a price of 1234 formats as "12.34".
	 */
	public String getRMB() {
		return new DecimalFormat("0.00").format((mCouponPrice * 1.0f)/100);
	}
	

	public String getDeadLineDay() {
		Time iTime = new Time(Time.getCurrentTimezone());
		// The end time is scaled from seconds to milliseconds. Time.month is zero-based, hence the
		// +1 below.
		iTime.set(mCouponEnd * 1000);
		return iTime.year + "." + (iTime.month + 1)
				+ "." + iTime.monthDay;
	}

}
