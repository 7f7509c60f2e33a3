package com.pay;

import android.app.Activity;
import android.content.Context;

import com.pay.api.APPayGameService;
import com.pay.tool.APCommMethod;
import com.pay.tool.APDataInterface;

/**
 * Stand-in for the Midas pay SDK's entry and state (APDialogActivity reads it). A save ends
 * unpaid at once, so there is no application context (the pay dialog closes at once) and no pay
 * screen was launched.
 */
public class AndroidPay {

	private static AndroidPay sInstance;

	public Context applicationContext;
	public boolean isUILaunched;

	private AndroidPay() {
	}

	public static synchronized AndroidPay singleton() {
		if (sInstance == null) {
			sInstance = new AndroidPay();
		}
		return sInstance;
	}

	/**
	 * Starts a save of saveValue for the signed-in user; its result goes to callBack. Only an
	 * order with valid data (APDataInterface) could be paid, and the stand-in pays none: the save
	 * ends unpaid (-1).
	 */
	public static void pay(Activity activity, String openId, String openKey, String sessionId,
			String sessionType, String pf, String pfKey, String saveValue, int iconResId,
			APPayGameService.CallBack callBack) {
		APPayGameService.setCallBack(callBack);
		APCommMethod.payErrorCallBack(-1,
				APDataInterface.singleton().getDataValid() ? "未支付" : "订单无效，未支付");
	}
}
