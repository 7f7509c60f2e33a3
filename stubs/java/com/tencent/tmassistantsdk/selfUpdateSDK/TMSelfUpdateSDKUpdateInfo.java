package com.tencent.tmassistantsdk.selfUpdateSDK;

/** Stand-in for the app-store self-update's answer to an update check; here always "no update". */
public class TMSelfUpdateSDKUpdateInfo {

	@Override
	public String toString() {
		return "TMSelfUpdateSDKUpdateInfo[no update]";
	}
}
