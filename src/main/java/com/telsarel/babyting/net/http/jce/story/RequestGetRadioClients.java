package com.telsarel.babyting.net.http.jce.story;

import KP.SRadio;
import KP.SRadioColumnReq;

import com.qq.jce.wup.UniPacket;

/**
 * Asks how many listeners a live radio has right now; the listener gets the count as a Long.
 */
public class RequestGetRadioClients extends AbsStoryServentRequest {

    public static final String FUNC_NAME = "getRadioClients";

    public RequestGetRadioClients(long radioId) {
        super(FUNC_NAME);
        addRequestParam("req", new SRadioColumnReq(getSComm(), radioId));
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SRadio rsp = (SRadio) response.get("rsp");
        if (rsp == null) {
            return onRequestError(-1, "", null);
        }
        Long clients = rsp.uClients;
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(clients);
        }
        return new Object[] { clients };
    }
}
