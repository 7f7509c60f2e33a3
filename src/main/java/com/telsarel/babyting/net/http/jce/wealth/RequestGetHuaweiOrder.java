/*
 * Requests a Huawei payment order from the wealth servant for a user and count. It copies the
 * response fields into a HuaweiPayStruct for the payment step, then passes that struct and its
 * order id to the listener and the return value. Without a response, the listener is notified with
 * no arguments.
 */
package com.telsarel.babyting.net.http.jce.wealth;

import KP.SGetHuaWeiOrderResp;
import KP.SGetHuaWeiPayOrderReq;

import com.telsarel.babyting.share.huawei.HuaweiPayStruct;
import com.telsarel.babyting.utils.KPLog;
import com.qq.jce.wup.UniPacket;

public class RequestGetHuaweiOrder extends AbsWealthServentRequest{
	public static final String FUNC_NAME = "getHuaWeiPayOrder";
	
	public RequestGetHuaweiOrder(long uID, long count) {
		super(FUNC_NAME);
		SGetHuaWeiPayOrderReq req = new SGetHuaWeiPayOrderReq(getSCommWealth(), uID, count);
		addRequestParam("req", req);
		
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SGetHuaWeiOrderResp rsp = (SGetHuaWeiOrderResp) response.get("rsp");
		
		if (rsp != null) {
			HuaweiPayStruct data = new HuaweiPayStruct();
			data.requestId = rsp.sOrderID;
			data.sign = rsp.sSign;
			data.notifyUrl = rsp.sUrl;
			data.amount = rsp.sAmount;
			data.applicationID = rsp.sApplicationID;
			data.productName = rsp.sProductName;
			data.productDesc = rsp.sProductDesc;
			data.merchantId = rsp.sMerchantId;
			data.merchantName = rsp.sMerchantName;
			
			// Logs the struct's string form at error level on every successful response.
			KPLog.e("--huawei:" + data.toString());

			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(data, data.requestId);
			}

			return new Object[] {data, data.requestId};
		}

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}

		return new Object[] {};
	}
}
