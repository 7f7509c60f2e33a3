/*
 * Sends a push token to the story service as the only parameter of a fixed request. The token
 * travels inside the common SComm1 header under the key "req". Success and error results go
 * straight to the listener dispatcher, if one is set, and null is returned either way.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm1;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

public class ReportToken extends JceHttpRequest {
    public ReportToken(String iToken) {
        super(232, "story", "reportToken");
        SComm1 iSComm1 = getSComm1();
        // The token is carried in the shared header object rather than in a separate request type.
        iSComm1.sXinGeToken = iToken;
        addRequestParam("req", iSComm1);
    }
    
    @Override
    public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
        if (mListenerDispatcher != null)
            mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
        return null;
    }
    
    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        if (mListenerDispatcher != null)
            mListenerDispatcher.onResponse(response);
        return null;
    }
    
}
