/*
 * Holds the latest device activity details in static fields. initActivity copies them from an
 * SDeviceActive and the getters read them back; until initActivity runs, the getters return 0 or
 * empty strings.
 */
package com.telsarel.babyting.ui.controller;

import KP.SDeviceActive;

public class HomepageDeviceStateController {
	private static HomepageDeviceStateController instance;

	private static long id = 0;
	private static String title = "";
	private static String info = "";
	private static long amt = 0;
	private static long uCoin = 0;
	private static String pic = "";
	private static long type = 0;
	private static long incentiveType = 0;

	public static HomepageDeviceStateController getInstance() {
		if (instance == null) {
			instance = new HomepageDeviceStateController();
		}

		return instance;
	}

	public void initActivity(SDeviceActive sda, long wakeup) {

		id = sda.id;
		title = sda.title;
		info = sda.info;
		amt = sda.amt;
		uCoin = sda.uCoin;
		pic = sda.pic;
		// type takes the wakeup argument, while the activity's own type goes to incentiveType,
		// which getDeviceType returns.
		type = wakeup;
		incentiveType = sda.type;
	}

	public long getActiveID() {
		return id;
	}

	public String getActiveTitle() {
		return title;
	}

	public long getActiveAmt() {
		return amt;
	}

	public long getActiveUCoin() {
		return uCoin;
	}

	public String getActiveInfo() {
		return info;
	}

	public String getActivePic() {
		return pic;
	}
	
	public long getActiveType(){
		return type;
	}

	public long getDeviceType() {
		return incentiveType;
	}

}
