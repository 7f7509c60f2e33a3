/*
 * Queries "getresult" for an order info string and reports the result string with the lCount
 * value. When "rsp" is absent, the listener is called with no arguments and an empty array is
 * returned.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetResultReq;
import KP.SGetResultRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetResult extends AbsStoryMoneyRequest {
    public final static String FUNC_NAME = "getresult";

    public RequestGetResult(String orderinfo) {
        super(FUNC_NAME);

        SGetResultReq req = new SGetResultReq(getSComm1(), orderinfo);

        addRequestParam("req", req);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket aResponsePacket) {
        SGetResultRsp rsp = (SGetResultRsp) aResponsePacket.get("rsp");
        if (rsp != null) {
            String strResult = rsp.result;
            // lCount is kept as a long and is boxed to Long in the returned array.
            long bean = rsp.lCount;

            if (mListenerDispatcher != null) {
                mListenerDispatcher.onResponse(strResult, bean);
            }
            // The array order matches the listener call: result, then count.
            return new Object[] { strResult, bean };
        }

        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse();
        }

        return new Object[] {};
    }
}
