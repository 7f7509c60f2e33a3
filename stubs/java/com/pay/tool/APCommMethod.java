package com.pay.tool;

import android.content.Context;

import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;

/**
 * Stand-in for the Midas pay SDK's helpers (APDialogActivity): resource ids looked up by name in
 * the app's package, and the report of a failed payment.
 */
public final class APCommMethod {

	private APCommMethod() {
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static void payErrorCallBack(int resultCode, String resultMsg) {
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = resultCode;
		info.resultMsg = resultMsg;
		APPayGameService.PayGameServiceCallBack(info);
	}
}
