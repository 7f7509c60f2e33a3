/*
 * Asks the money server for a Huawei order for one product and coin amount, and converts the reply
 * into a HuaweiPayStruct. The request goes out under FUNC_NAME with an SGetHwOrderReq.
 * onRequestSuccess reads the "rsp" entry and passes the same values to the listener and to its
 * caller.
 */
package com.telsarel.babyting.share.huawei;

import KP.SGetHwOrderReq;
import KP.SGetHwOrderRsp;

import com.telsarel.babyting.net.http.jce.money.AbsStoryMoneyRequest;
import com.telsarel.babyting.utils.KPLog;
import com.qq.jce.wup.UniPacket;

public class RequestGetOrder_HW extends AbsStoryMoneyRequest
{
	public static final String FUNC_NAME = "Huaweigetorder";
	
	public RequestGetOrder_HW(String productionid_, long productionCoin_)
	{
		super( FUNC_NAME);

		// Only the common block, the product id and the coin count come from the caller. The other
		// arguments are fixed.
		addRequestParam("req", new SGetHwOrderReq(getSComm1(), productionid_, null, null,productionCoin_,"5", null));
		 
	}

	@Override
	public Object[] onRequestSuccess( UniPacket response )
	{
		SGetHwOrderRsp orderRsp = null;

		orderRsp = (SGetHwOrderRsp) response.get("rsp");

		if ( orderRsp != null){
			// signType is not copied, so the struct keeps its default.
			HuaweiPayStruct struct = new HuaweiPayStruct();
			struct.requestId = orderRsp.requestId;
			struct.sign = orderRsp.sign;
			struct.notifyUrl = orderRsp.notifyUrl;
			struct.amount = orderRsp.amount;
			struct.userName = orderRsp.userName;
			struct.userID = orderRsp.userID;
			struct.applicationID = orderRsp.applicationID;
			struct.productName = orderRsp.productName;
			struct.productDesc = orderRsp.productDesc;
			struct.merchantId = orderRsp.merchantId;
			struct.merchantName = orderRsp.merchantName;
			KPLog.e("--huawei:"+struct.toString());
			if ( mListenerDispatcher != null )
			{
				// Listeners get the struct first and the request id second, matching the order of
				// the returned array.
				mListenerDispatcher.onResponse(struct , struct.requestId);
			}
			
			return new Object[] { struct, struct.requestId };
		}
		else
		{

			// A missing rsp entry gives a response with no arguments and an empty array, so
			// receivers must check the length before reading index 0.
			if ( mListenerDispatcher != null )
			{
				mListenerDispatcher.onResponse();
			}
			
			return new Object[] {};
		}

	}
}
