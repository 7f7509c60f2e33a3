/*
 * Builds the "pay" request for one cargo ID and handles the reply. Each constructor copies the
 * login auth info into an SPay and wraps it in an SPayReq with the common header and a one-element
 * ID list. It registers that SPayReq under the "req" key; one form sends a ticket ID, the other a
 * welfare coupon ID. On success the "rsp" SPayRsp goes to the listener, and the sub ID is marked
 * paid in StorySql unless the requested cargo ID comes back in invalids. Error code 13 also marks
 * it paid.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SPay;
import KP.SPayReq;
import KP.SPayRsp;

import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * 预支付
 */
public class RequestPay extends AbsStoryMoneyRequest {
	/**
	 * The ID sent in the request list, kept so the reply's invalids can be checked against it.
	 */
	public long mCargoId = 0;
	/**
	 * Only written to StorySql as paid; it is never sent to the server.
	 */
	public long mCargoSubId = 0;
	public static final String FUNC_NAME = "pay";
	/**
	 * 预支付(不支持优惠券)
	 * @param uTicket 传入券ID
	 * @param lCargoID 故事ID
	 */
	public RequestPay(long uTicket, long lCargoID, long sCargoSubId) {
		// Delegates with bEnableOnlyPresent set to false.
		this(uTicket, lCargoID, sCargoSubId, false);
	}

	/**
	 * 预支付(不支持优惠券)
	 * @param uTicket 传入券ID
	 * @param lCargoID 故事ID
	 * @param bEnableOnlyPresent 是否只支持赠送
	 */
	public RequestPay(long uTicket, long lCargoID, long sCargoSubId, boolean bEnableOnlyPresent) {
		super(FUNC_NAME);
		
		mCargoId = lCargoID;
		mCargoSubId = sCargoSubId;

		SComm1 sComm1 = getSComm1();

		SPay sPay = new SPay();

		BabyTingLoginManager.KPAuthInfo authInfo = BabyTingLoginManager.getInstance().getAuthInfo();

		// Without auth info, the four SPay strings keep whatever values SPay gives them on
		// construction.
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
		sPayReq.uTicket = uTicket;
		sPayReq.bEnableOnlyPresent = bEnableOnlyPresent;

		// The server field is a list, but each request carries exactly the one cargo ID; the sub
		// ID is not sent.
		ArrayList<Long> IDs = new ArrayList<Long>();
		IDs.add(lCargoID);
		sPayReq.IDs = IDs;

		addRequestParam("req", sPayReq);
	}
	/**
	 * 预支付(使用优惠券)
	 * @param lCargoID 故事ID
	 * @param bEnableOnlyPresent 是否只支持赠送
	 * @param welCouponId  优惠券id，为null时传0
	 */
	public RequestPay(long lCargoID, long sCargoSubId, boolean bEnableOnlyPresent, Long welCouponId) {
		super(FUNC_NAME);
		
		mCargoId = lCargoID;
		mCargoSubId = sCargoSubId;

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
		if(welCouponId != null){
			sPayReq.welfareCouponID = welCouponId;
		}else{
			sPayReq.welfareCouponID = 0;
		}
		sPayReq.bEnableOnlyPresent = bEnableOnlyPresent;

		ArrayList<Long> IDs = new ArrayList<Long>();
		IDs.add(lCargoID);
		sPayReq.IDs = IDs;

		addRequestParam("req", sPayReq);
	}

	@Override
	public Object[] onRequestError(int errCode, String errMsg,
			Object aRespnoseData) {
		// The base handler runs first and its result is dropped, so callers always get an empty
		// array.
		super.onRequestError(errCode, errMsg, aRespnoseData);
		// 错误码13：已支付过，本地记为已支付
		if (errCode == 13) {
			StorySql.getInstance().setStoryPaySuccess(mCargoSubId, 1);
		}
		return new Object[0];
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		SPayRsp sPayRsp = (SPayRsp) aPacket.get("rsp");
		if (sPayRsp != null) {

			long uCoin = sPayRsp.uCoin;
			// The listener gets four values: coins, invalids, presents and tickets; presents is
			// left out of the returned array.
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(uCoin,
						sPayRsp.invalids, sPayRsp.presents, sPayRsp.tickets);
			}

			// 本次购买的ID无效时不记录支付成功
			if (sPayRsp.invalids != null) {
				for (Long long1 : sPayRsp.invalids) {
					// A match returns early and skips the StorySql write below. For example,
					// mCargoId 42 with invalids [42] returns without marking; the returned array
					// has the same shape as in the paid case.
					if (long1 == mCargoId) {
						return new Object[] { uCoin, sPayRsp.invalids,
								sPayRsp.tickets };
					}
				}
			}

			// Reached when invalids is null or does not hold mCargoId.
			StorySql.getInstance().setStoryPaySuccess(mCargoSubId, 1);
			return new Object[] { uCoin, sPayRsp.invalids, sPayRsp.tickets };

		} else {
			// A missing "rsp" calls the listener with no arguments, and the caller gets an empty
			// array.
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse();
			}
		}
		return new Object[0];
	}
}
