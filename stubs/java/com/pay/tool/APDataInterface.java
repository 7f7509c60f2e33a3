package com.pay.tool;

/**
 * Stand-in for the Midas pay SDK's order data (AndroidPay.pay, APDialogActivity). The stand-in
 * takes no order, so there is no valid one (a save and the pay dialog end at once, unpaid), no
 * save type and no names.
 */
public class APDataInterface {

	private static APDataInterface sInstance;

	private APDataInterface() {
	}

	public static synchronized APDataInterface singleton() {
		if (sInstance == null) {
			sInstance = new APDataInterface();
		}
		return sInstance;
	}

	public boolean getDataValid() {
		return false;
	}

	public int getSaveType() {
		return 0;
	}

	public String getUnit() {
		return "";
	}

	public String getOfferName() {
		return "";
	}

	public String getMetaName() {
		return "";
	}
}
