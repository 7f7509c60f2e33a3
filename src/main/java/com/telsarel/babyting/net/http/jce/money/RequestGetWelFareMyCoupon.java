/*
 * Asks "getWelFareMyCoupon" for the logged-in user's coupons. It builds a common request from the
 * user id, a user group chosen by HttpManager's new-user flag and the app channel, then wraps that
 * with iUserType. The decoded response goes to the listener.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetWelFareCommonReq;
import KP.SGetWelFareCouponReq;
import KP.SGetWelFareMyCouponRsp;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

public class RequestGetWelFareMyCoupon extends AbsStoryMoneyRequest{
	private static final String FUNC_NAME = "getWelFareMyCoupon";
	public RequestGetWelFareMyCoupon(int iUserType){
		super(FUNC_NAME);
		boolean isNewUser = HttpManager.getInstance().isNewUser();
		// user group: 1 for new users, 2 otherwise
		int userGroup = 1;
		if(!isNewUser){
			userGroup = 2;
		}
		// The user id comes from BabyTingLoginManager and the channel from AppSetting at
		// construction time, so later changes to either do not affect this request.
		SGetWelFareCommonReq p = new SGetWelFareCommonReq(0L,BabyTingLoginManager.getInstance().getUserID(), 0L,userGroup, 2L, AppSetting.getChannel(), 0L);
		SGetWelFareCouponReq req = new SGetWelFareCouponReq(p, iUserType);
		 addRequestParam("req", req);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetWelFareMyCouponRsp rsp = null;
		if (aResponsePacket != null) {
			rsp = (SGetWelFareMyCouponRsp) aResponsePacket.get("rsp");
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp);
			}
			 // A present packet always yields a one-element array, even if its "rsp" entry decoded
			 // to null.
			 return new Object[] { rsp };
		}
		// With a null packet the listener is not called, and an empty array is returned rather
		// than null.
		return new Object[] {};
	}
	
	@Override
	public Object[] onRequestError(int aErrorType, String aErrorMsg, Object remark) {
		return super.onRequestError(aErrorType, aErrorMsg, remark);
	}

}
