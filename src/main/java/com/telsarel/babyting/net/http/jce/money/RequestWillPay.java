/*
 * Asks the server for the price before an online payment via "willPay". It builds the same SPayReq
 * shape as the pay request: auth info in SPay when present, the common header and a one-element
 * cargo ID list. One form adds a ticket ID, the other the first coupon ID from a list. The whole
 * SWillPayRsp goes to the listener and back in a one-element array. Error code 13 marks the sub ID
 * paid in StorySql, while success never writes it.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SPay;
import KP.SPayReq;
import KP.SWillPayRsp;

import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 在线支付之前，获取价格
 *
 */
public class RequestWillPay extends AbsStoryMoneyRequest {
	/**
	 * Sent as the single ID in the request and compared against the reply's invalids.
	 */
	public long mCargoId = 0;
	/**
	 * Used only for the StorySql write on error 13.
	 */
	public long mCargoSubId = 0;
	public static final String FUNC_NAME = "willPay";
	/**
	 * 在线支付之前，获取价格
	 * @param uTicket 传入券ID
	 * @param lCargoID 故事ID
	 */
	public RequestWillPay(long uTicket, long lCargoID, long lCargoSubId) {
		super(FUNC_NAME);
		
		mCargoId = lCargoID;
		mCargoSubId = lCargoSubId;

		SComm1 sComm1 = getSComm1();

		SPay sPay = new SPay();

		BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();

		if (authInfo != null) {
			sPay.strOpenID = authInfo.openId;
			sPay.strPay = authInfo.payToken;
			sPay.strPf = authInfo.pf;
			sPay.strPfKey = authInfo.pfKey;
		}

		sPay.eApp = 2;
		
		SPayReq sPayReq = new SPayReq();
		sPayReq.sComm = sComm1;
		sPayReq.sPay = sPay;
		// This form leaves bEnableOnlyPresent unset, so SPayReq keeps its own default.
		sPayReq.uTicket = uTicket;

		ArrayList<Long> IDs = new ArrayList<Long>();
		IDs.add(lCargoID);
		sPayReq.IDs = IDs;

		addRequestParam("req", sPayReq);
	}
	
	public RequestWillPay(long lCargoID, long lCargoSubId,ArrayList<Long> couponId) {
		super(FUNC_NAME);
		
		mCargoId = lCargoID;
		mCargoSubId = lCargoSubId;

		SComm1 sComm1 = getSComm1();

		SPay sPay = new SPay();

		BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();

		if (authInfo != null) {
			sPay.strOpenID = authInfo.openId;
			sPay.strPay = authInfo.payToken;
			sPay.strPf = authInfo.pf;
			sPay.strPfKey = authInfo.pfKey;
		}

		sPay.eApp = 2;
		
		SPayReq sPayReq = new SPayReq();
		sPayReq.sComm = sComm1;
		sPayReq.sPay = sPay;
		// Only the first element is used: [5, 8] sends 5, while [] or [null] sends 0. The list
		// itself must be non-null, since size() is called on it.
		if(couponId.size() >0 && couponId.get(0) != null){
			sPayReq.welfareCouponID = couponId.get(0);
		}else{
			sPayReq.welfareCouponID = 0;
		}
		ArrayList<Long> IDs = new ArrayList<Long>();
		IDs.add(lCargoID);
		sPayReq.IDs = IDs;

		addRequestParam("req", sPayReq);
	}

	@Override
	public Object[] onRequestError(int errCode, String errMsg,
			Object aRespnoseData) {
		// Base handling runs first; its return value is dropped in favor of an empty array.
		super.onRequestError(errCode, errMsg,aRespnoseData);
		// 错误码13：已支付过，本地记为已支付
		if (errCode == 13) {
			StorySql.getInstance().setStoryPaySuccess(mCargoSubId, 1);
		}
		return new Object[0];
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		SWillPayRsp sWillPayRsp = (SWillPayRsp) aPacket.get("rsp");
		if (sWillPayRsp != null) {

			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(sWillPayRsp);
			}

			if (sWillPayRsp.invalids != null) {
				for (Long long1 : sWillPayRsp.invalids) {
					if (long1 == mCargoId) {
						return new Object[] { sWillPayRsp};
					}
				}
			}
			return new Object[] { sWillPayRsp};

		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse();
			}
		}
		return new Object[0];
	}
}
