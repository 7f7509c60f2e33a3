package com.telsarel.babyting.net.http.jce.story;

import KP.SSearchACReq;
import KP.SSearchACResp;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches search suggestions for what the user has typed. The listener gets the suggestions (null
 * without a payload) and the key they belong to.
 */
public class RequestGetSearchAutoComplete extends AbsStoryServentRequest {

    public static final String FUNC_NAME = "getSearchAutoComplete";

    private String mKey;

    public RequestGetSearchAutoComplete(String key) {
        super(FUNC_NAME);
        mKey = key;
        SSearchACReq req = new SSearchACReq();
        req.sSearch = key;
        addRequestParam("req", req);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SSearchACResp rsp = (SSearchACResp) response.get("rsp");
        ArrayList<String> list = rsp != null ? rsp.vResult : null;
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(list, mKey);
        }
        return new Object[] { list, mKey };
    }
}
