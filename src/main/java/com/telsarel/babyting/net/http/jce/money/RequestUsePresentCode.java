/*
 * Redeems a present code through "usePresentCode", sending the code and the user action type. From
 * the reply it takes uType and the first uIDs entry as the story ID, and gives both to the
 * listener and the returned array. A null packet falls back to the base success handler.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SComm1;
import KP.SUsePresentCodeReq;
import KP.SUsePresentCodeRsp;

import com.qq.jce.wup.UniPacket;

/**
 * 使用赠送码
 */
public class RequestUsePresentCode extends AbsStoryMoneyRequest {

	public static final String FUNC_NAME = "usePresentCode";

	/**
	 * 使用赠送码
	 * 
	 * @param iPresentCode
	 *            赠送码
	 * @param eType
	 *            使用赠送码后的用户操作类型
	 */
	public RequestUsePresentCode(String iPresentCode, int eType) {
		super(FUNC_NAME);
		SComm1 sComm1 = getSComm1();
		SUsePresentCodeReq usePresentCodeReq = new SUsePresentCodeReq(sComm1, iPresentCode, eType);

		addRequestParam("req", usePresentCodeReq);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aPacket) {
		if(aPacket != null){
			SUsePresentCodeRsp sUsePresentCodeRsp = (SUsePresentCodeRsp) aPacket.get("rsp");
			// Defaults to 0 when uIDs is empty; for example, uIDs [7, 9] yields 7 and [] yields 0.
			long storyId = 0;
			if(sUsePresentCodeRsp.uIDs.size() > 0){
				storyId = sUsePresentCodeRsp.uIDs.get(0);
			}
			if(mListenerDispatcher != null){
				mListenerDispatcher.onResponse(sUsePresentCodeRsp.uType, storyId);
			}
			return new Object[]{sUsePresentCodeRsp.uType, storyId};
		}else{
			return super.onRequestSuccess(aPacket);
		}
	}

}
