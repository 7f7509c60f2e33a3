/*
 * Lazily builds one shared instance, under a synchronized getInstance, that records the API level
 * and decides once, at construction, whether the device reports a smart bar.
 */
package com.telsarel.babyting.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 针对特定机型，针对性地处理特定问题<br>
 * 主要为公共方法
 */
public class SpecialModelHelper {
	private static SpecialModelHelper mInstance = null;
	private int mApiLevel = Build.VERSION.SDK_INT;
	private boolean mHasSmartBar = false;

	private SpecialModelHelper() {
		mHasSmartBar = initSmartBar();
		mApiLevel = Build.VERSION.SDK_INT;
	}

	public static synchronized SpecialModelHelper getInstance() {
		if (mInstance == null) {
			mInstance = new SpecialModelHelper();
		}
		return mInstance;
	}

	public int getApiLevel() {
		return mApiLevel;
	}

	public boolean hasSmartBar() {
		return mHasSmartBar;
	}

	/**
	 * Tries reflection first. If that fails, only device names exactly mx2 or mx3 give true, which
	 * is narrower than ScreenUtil.hasSmartBar, where any name starting with mx except mx itself
	 * qualifies.
	 */
	private boolean initSmartBar() {
		boolean hasSmartBar = false;
		try {
			Class<?> c = Class.forName("android.os.Build");
			Method m = c.getMethod("hasSmartBar");
			hasSmartBar = ((Boolean) m.invoke(null)).booleanValue();
		} catch (Exception e) {
			if (Build.DEVICE.equals("mx2") || Build.DEVICE.equals("mx3")) {
				hasSmartBar = true;
			}
			if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
				hasSmartBar = false;
			}
		}
		return hasSmartBar;
	}

}
