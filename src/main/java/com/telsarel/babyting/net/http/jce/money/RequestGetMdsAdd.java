/*
 * Sends an "AndrMdsAdd" request carrying the amount, gift coins, product ID and count, together
 * with the current login's payment credentials. The reply's coin balance, type and praise go to
 * the listener and are returned. If the packet has no "rsp", the listener gets an empty call and
 * an empty array is returned.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SGetMdsAddReq;
import KP.SGetMdsAddRsp;
import KP.SPay;

import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

public class RequestGetMdsAdd extends AbsStoryMoneyRequest {

	public static final String FUNC_NAME = "AndrMdsAdd";

	/**
	 * @param amt
	 *            充值金额
	 * @param praise
	 *            赠送的乐币
	 * @param productID
	 *            商品ID
	 */
	public RequestGetMdsAdd(long amt, long praise, String productID, long count) {
		super(FUNC_NAME);
		SComm1 iSComm1 = getSComm1();
		SPay iSPay = new SPay();
		BabyTingLoginManager.KPAuthInfo iAuthInfo = BabyTingLoginManager.getInstance()
				.getAuthInfo();
		// Missing auth info leaves the credential fields unset, but the request is still built.
		if (iAuthInfo != null) {
			iSPay.strOpenID = iAuthInfo.openId;
			iSPay.strPay = iAuthInfo.payToken;
			iSPay.strPf = iAuthInfo.pf;
			iSPay.strPfKey = iAuthInfo.pfKey;
		}
		iSPay.eApp = 2;// 宝贝听为2

		// The last string argument is always sent empty.
		SGetMdsAddReq iMdsAddReq = new SGetMdsAddReq(iSComm1, iSPay, amt,
				praise, productID, count, "");
		addRequestParam("req", iMdsAddReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		// Reading uCoin, type and praise in that order fixes the order of the three values the
		// listener and callers receive.
		SGetMdsAddRsp iRsp = (SGetMdsAddRsp) aResponse.get("rsp");
		if (iRsp != null) {
			long currentUCoin = iRsp.uCoin;
			long type = iRsp.type;
			long praise = iRsp.praise;
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(currentUCoin, type, praise);
			}
			return new Object[] { currentUCoin, type, praise };
		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse();
			}
			return new Object[] {};
		}

	}

}
