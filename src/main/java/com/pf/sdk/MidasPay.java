package com.pf.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;

/**
 * Wrapper over the Midas pay SDK (com.pay.*): saves game currency for the signed-in user and
 * reports the outcome through a MidasPayListener.
 */
public class MidasPay {

	/** Outcome of a save. */
	public static class MidasResponse {
		/** 0 paid, 2 cancelled by the user, -1 failed or unpaid, 3 the pay key has expired. */
		public int resultCode;
		/**
		 * Channel that paid: 0 Q coins or points, 1 Tenpay, 2 bank card, 3 quick bank card, 4 QQ
		 * card, 8 WeChat.
		 */
		public int payChannel;
		/** Amount actually saved, in hundredths of a yuan. */
		public int realSaveNum;
		public String resultMsg;
	}

	private MidasPay() {
	}

	/**
	 * Starts a save of saveValue (empty lets the user choose the amount). A user without an open
	 * id or session is asked to sign in again through MidasPayNeedLogin.
	 */
	public static void pay(Activity activity, String openId, String openKey, String sessionId,
			String sessionType, String pf, String pfKey, String saveValue, int iconResId,
			final MidasPayListener listener) {
		if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(sessionId)) {
			listener.MidasPayNeedLogin();
			return;
		}
		// The SDK takes the save and reports its result (-1 when unpaid).
		AndroidPay.pay(activity, openId, openKey, sessionId, sessionType, pf, pfKey, saveValue, iconResId,
				new APPayGameService.CallBack() {
					@Override
					public void PayGameServiceCallBack(APPayResponseInfo info) {
						MidasResponse response = new MidasResponse();
						response.resultCode = info.resultCode;
						response.payChannel = info.payChannel;
						response.realSaveNum = info.realSaveNum;
						response.resultMsg = info.resultMsg;
						listener.MidasPayCallBack(response);
					}
				});
	}
}
