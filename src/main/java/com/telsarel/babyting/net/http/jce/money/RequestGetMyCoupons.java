/*
 * Fetches up to 500 of the user's coupons via "getMyCoupons". Before notifying the listener, it
 * compares their IDs with those stored under "key_coupon_ids" to decide whether the My tab shows a
 * new-item marker.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SCoupon;
import KP.SGetCouponRsp;
import KP.SGetMyCouponsReq;
import KP.SPage;

import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetMyCoupons extends AbsStoryMoneyRequest {
	private final static String FUNC_NAME = "getMyCoupons";

	public RequestGetMyCoupons() {
		super(FUNC_NAME);
		SGetMyCouponsReq req = new SGetMyCouponsReq(getSComm1(), new SPage(0,
				0, 500, false));
		addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		if (aResponse != null) {
			SGetCouponRsp rsp = (SGetCouponRsp) aResponse.get("rsp");
			setPoint(rsp.vCoupons);
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp.vCoupons);
			}
			return new Object[] { rsp.vCoupons };
		}
		return new Object[] {};
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		return super.onRequestError(errorCode, errorMessage, aRespnoseData);
	}

	/**
	 * Any coupon ID missing from the stored list sets the coupon count to 1 and flags a refresh.
	 * For example, stored "3,5" is checked as ",3,5,", so coupon 35 counts as new. The stored list
	 * is then replaced by the current IDs, so coupons no longer returned are forgotten.
	 */
	private void setPoint(ArrayList<SCoupon> vCoupons) {
		String data = SharedPreferencesUtil.getString(
				"key_coupon_ids", "");
		// 以逗号包围，避免ID按子串误匹配
		String wrappedData = "," + data + ",";
		StringBuffer newData = new StringBuffer();
		boolean isShowPoint = false;
		for (int i = 0; i < vCoupons.size(); i++) {
			SCoupon coupon = vCoupons.get(i);
			if (wrappedData.indexOf("," + coupon.uID + ",") == -1) {
				NewPointController.MY_COUPONS.setNewCount(1);
				isShowPoint = true;
			}
			newData.append("" + coupon.uID);
			if (i < vCoupons.size() - 1) {
				newData.append(",");
			}
		}
		// The tab is refreshed only when the activity instance exists, but the IDs are saved
		// either way.
		if (isShowPoint && BabyTingActivity.instance != null) {
			BabyTingActivity.instance.refreshMyTabPoint();
			KPLog.i("RequestGetMyCoupons");
		}
		SharedPreferencesUtil.putString(
				"key_coupon_ids", newData.toString());

	}
}
