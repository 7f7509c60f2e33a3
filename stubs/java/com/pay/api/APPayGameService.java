package com.pay.api;

import com.pay.tool.APLog;

/**
 * Stand-in for the Midas pay SDK's service that hands a payment result back to the app
 * (APDialogActivity, APCommMethod). No Midas payment is started here, so no app callback waits
 * for it: the result is only logged.
 */
public final class APPayGameService {

	private APPayGameService() {
	}

	public static void PayGameServiceCallBack(APPayResponseInfo info) {
		APLog.i("APPayGameService", "pay result " + info.resultCode + ": " + info.resultMsg);
	}
}
