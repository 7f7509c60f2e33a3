/*
 * Asks for the user's coin balance. The request sends pay credentials from the login auth info; if
 * that info is absent, those fields keep their defaults. On success the four counts go to the
 * listener and are returned in the same order; a missing response struct gives a bare notification
 * and an empty array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SGetCoinReq;
import KP.SGetCoinRsp;
import KP.SPay;

import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

/**
 * 获取bin信息
 */
public class RequestGetCoin extends AbsStoryMoneyRequest {
	public static final String FUNC_NAME = "getCoin";

	public RequestGetCoin() {
		super(FUNC_NAME);

		SComm1 sComm1 = getSComm1();

		SPay iPay = new SPay();

		BabyTingLoginManager.KPAuthInfo tempAuthInfo = BabyTingLoginManager.getInstance().getAuthInfo();
		if (tempAuthInfo != null) {
			iPay.strOpenID = tempAuthInfo.openId;
			iPay.strPay = tempAuthInfo.payToken;
			iPay.strPf = tempAuthInfo.pf;
			iPay.strPfKey = tempAuthInfo.pfKey;
		}

		// The app field is always 2, whether or not auth info was found.
		iPay.eApp = 2;

		SGetCoinReq iReq = new SGetCoinReq();
		iReq.sComm = sComm1;
		iReq.sPay = iPay;

		addRequestParam("req", iReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aRespnoseData) {
		long uCoin = 0;
		long uFirstSave = 0;
		long uFreeCoin = 0;
		long uSave = 0;
		Object[] obs = null;

		// The packet itself is not null-checked; only the struct read from it is.
		SGetCoinRsp iRsp = (SGetCoinRsp) aRespnoseData.get("rsp");
		if (iRsp != null) {
			uCoin = iRsp.uCoin;
			uFirstSave = iRsp.uFirstSave;
			uFreeCoin = iRsp.uFreeCoin;
			uSave = iRsp.uSave;

			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(uCoin, uFirstSave, uFreeCoin,
						uSave);
			}
			// Order matches the listener call: coin, first save, free coin, save.
			obs = new Object[] { uCoin, uFirstSave, uFreeCoin, uSave };
		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse();
			}
			obs = new Object[] {};
		}

		return obs;
	}

}
