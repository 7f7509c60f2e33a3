package com.telsarel.babyting.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;

public class CommonUtil {

	/** 收起 aView 所在窗口的软键盘 */
	public static void hideInputMethod(View aView) {
		InputMethodManager iManager = (InputMethodManager) aView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (iManager != null) {
			iManager.hideSoftInputFromWindow(aView.getWindowToken(), 0);
		}
	}

	/**
	 * 播放、粉丝等计数的显示：below 10000 the plain number, then one decimal in 万 or 亿, e.g.
	 * 9999 gives "9999", 12345 gives "1.2万" and 123456789 gives "1.2亿".
	 */
	public static String getCount(long aCount) {
		DecimalFormat iFormat = new DecimalFormat("0.0");
		if (aCount < 10000) {
			return String.valueOf(aCount);
		} else if (aCount < 100000000) {
			return iFormat.format(aCount / 10000.0) + "万";
		}
		return iFormat.format(aCount / 100000000.0) + "亿";
	}

	/** Appends key=value to the url's query, encoded, before any "#" fragment. */
	public static String addQueryParam(String aUrl, String aKey, String aValue) {
		return Uri.parse(aUrl).buildUpon().appendQueryParameter(aKey, aValue).build().toString();
	}
}
