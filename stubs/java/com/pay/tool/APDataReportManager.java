package com.pay.tool;

/**
 * Stand-in for the Midas pay SDK's usage reports (APDialogActivity reports shown and closed
 * dialogs). No analytics are sent here: the reports are dropped.
 */
public class APDataReportManager {

	private static APDataReportManager sInstance;

	private APDataReportManager() {
	}

	public static synchronized APDataReportManager getInstance() {
		if (sInstance == null) {
			sInstance = new APDataReportManager();
		}
		return sInstance;
	}

	public void insertData(String name, int saveType, String extra1, String result, String extra2) {
	}
}
