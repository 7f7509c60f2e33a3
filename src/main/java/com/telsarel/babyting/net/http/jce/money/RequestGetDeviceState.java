/*
 * Asks "getDeviceStat" for the device's activation state, sending only the common header. The
 * returned device info is copied field by field into a MyActive. The state type and that object go
 * to the listener and are returned as a pair, and a null packet gives an empty array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SDeviceActive;
import KP.SGetDeviceStatRsp;

import com.telsarel.babyting.ui.common.MyActive;
import com.qq.jce.wup.UniPacket;

/**
 * 获取设备激活状态
 */
public class RequestGetDeviceState extends AbsStoryMoneyRequest {

	public final static String FUNC_NAME = "getDeviceStat";

	public RequestGetDeviceState() {
		super(FUNC_NAME);
		SComm1 iSComm1 = getSComm1();
		addRequestParam("req",iSComm1 );
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		if (aResponse != null) {
			SGetDeviceStatRsp iRsp = (SGetDeviceStatRsp) aResponse
					.get("rsp");
			long state=iRsp.getType();
			SDeviceActive sActive = iRsp.getDevInfo();
			MyActive active = new MyActive();
			active.id = sActive.id;
			active.info = sActive.info;
			active.pic = sActive.pic;
			active.amt = sActive.amt;
			active.type = sActive.type;
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(state,active);
			}
			return new Object[] {state, active };
		}
		return new Object[] {};
	}

}
