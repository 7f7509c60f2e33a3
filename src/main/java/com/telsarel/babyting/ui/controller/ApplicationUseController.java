/*
 * Singleton that, when it is first created, reads the stored application use count (default 0)
 * from shared preferences.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.utils.SharedPreferencesUtil;

/********************************
 * 应用使用情况
 ********************************/
public class ApplicationUseController {

	private static ApplicationUseController mInstance;

	private final int maxUseTimes = 3;
	private int useTimes = 0;

	private ApplicationUseController() {

		// Read once only, so later changes to the preference are not seen by this instance.
		loadUseTimes();
	}

	private void loadUseTimes() {

		useTimes = SharedPreferencesUtil.getInt("key_application_use_times", 0);
	}

	public static synchronized ApplicationUseController getInstance() {
		if (null == mInstance) {
			mInstance = new ApplicationUseController();
		}
		return mInstance;
	}

}
