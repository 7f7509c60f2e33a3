/*
 * Sends "recWelFareFloatWin" to claim the welfare item with the given ID. The SGetWelFareCommonReq
 * is built from the ID, the logged-in user ID, a user group from HttpManager's new-user flag, the
 * app channel and fixed literals. A non-null packet passes its "rsp" body to the listener and
 * returns it in a one-element array. A null packet reports error -1 to the listener instead.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetWelFareCommonReq;
import KP.SGetWelFareFloatWinRsp;

import android.util.Log;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

public class RequestRecWelFareFloatWin extends AbsStoryMoneyRequest {

	private static final String FUNC_NAME = "recWelFareFloatWin";

	public RequestRecWelFareFloatWin(long id) {
		super(FUNC_NAME);
		// 新用户为1，其他为2
		int usergroup = 2;
		if(HttpManager.getInstance().isNewUser()){
			usergroup = 1;
		}
		Log.e(">>>","领取福利请求id:"+id);
		// The arguments are positional, so their order must match the SGetWelFareCommonReq
		// constructor.
		SGetWelFareCommonReq sGetWelFareCommonReq = new SGetWelFareCommonReq(id,
				BabyTingLoginManager.getInstance().getUserID(), 0L,
				usergroup, 2L,
				AppSetting.getChannel(), 0L);

		addRequestParam("req", sGetWelFareCommonReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {

		Log.e(">>>","领取福利请求成功");
		if(aPacket != null){
			SGetWelFareFloatWinRsp sGetWelFareFloatWinRsp = (SGetWelFareFloatWinRsp) aPacket.get("rsp");
			// The "rsp" value may be null here and is forwarded unchanged.
			if(mListenerDispatcher != null){
				mListenerDispatcher.onResponse(sGetWelFareFloatWinRsp);
			}
			return new Object[]{sGetWelFareFloatWinRsp};
		}
		if(mListenerDispatcher != null){
			mListenerDispatcher.onResponseError(-1,"领取福利失败","");
		}
		return new Object[0];
	}

	@Override
	public Object[] onRequestError(int errCode, String errMsg,
			Object aRespnoseData) {
		Log.e(">>>","领取福利请求失败");
		return super.onRequestError(errCode, errMsg, aRespnoseData);
	}

	
}
