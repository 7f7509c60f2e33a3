package com.pay.api;

import com.pay.tool.APLog;

/**
 * Stand-in for the Midas pay SDK's service that hands a payment result back to the app
 * (AndroidPay.pay, APDialogActivity, APCommMethod): it is logged and goes to the callback of the
 * save under way.
 */
public final class APPayGameService {

	/** The app's side of a save: hears its result. */
	public interface CallBack {
		void PayGameServiceCallBack(APPayResponseInfo info);
	}

	private static CallBack sCallBack;

	private APPayGameService() {
	}

	/** The callback of the save under way (AndroidPay.pay). */
	public static synchronized void setCallBack(CallBack callBack) {
		sCallBack = callBack;
	}

	public static void PayGameServiceCallBack(APPayResponseInfo info) {
		APLog.i("APPayGameService", "pay result " + info.resultCode + ": " + info.resultMsg);
		CallBack callBack;
		synchronized (APPayGameService.class) {
			callBack = sCallBack;
		}
		if (callBack != null) {
			callBack.PayGameServiceCallBack(info);
		}
	}
}
