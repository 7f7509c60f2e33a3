package com.telsarel.babyting.net.http.jce.story;

import KP.SBigShots;
import KP.SBigShotsResp;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Fetches the experts' paid courses, in the same shape as the big-shot list; the listener always
 * gets a list.
 */
public class RequestGetSpecialCasts extends AbsStoryServentRequest {

    public static final String FUNC_NAME = "getSpecialCasts";

    public RequestGetSpecialCasts() {
        super(FUNC_NAME);
        addRequestParam("req", getSComm());
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SBigShotsResp rsp = (SBigShotsResp) response.get("rsp");
        ArrayList<SBigShots> list = new ArrayList<SBigShots>();
        if (rsp != null && rsp.vBigShots != null) {
            list = rsp.vBigShots;
        }
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(list);
        }
        return new Object[] { list };
    }
}
