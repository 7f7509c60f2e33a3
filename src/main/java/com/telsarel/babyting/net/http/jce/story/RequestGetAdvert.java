/*
 * Requests an advert for a given position and passes the decoded reply to the listener and the
 * return value. A null packet is handled separately: the listener is called with no arguments and
 * an empty array is returned. Errors go through the parent's handling unchanged.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetAdvertReq;
import KP.SGetAdvertRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetAdvert extends AbsStoryServentRequest {
    public static final String FUNC_NAME = "getAdvert";

    public RequestGetAdvert(long type) {
        super(FUNC_NAME);
        SGetAdvertReq sGetAdvertReq = new SGetAdvertReq();
        // The constructor's type argument is sent as the position field.
        sGetAdvertReq.pos = type;
        addRequestParam("req", sGetAdvertReq);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        Object[] ret = null;
        if (null != response) {
            // This reply is read under "rsp", not "resp", and may itself be null when the key is
            // absent.
            SGetAdvertRsp sGetAdvertRsp = (SGetAdvertRsp) response.get("rsp");
            if (null != mListenerDispatcher) {
                mListenerDispatcher.onResponse(sGetAdvertRsp);
            }
            ret = new Object[] {
                    sGetAdvertRsp
            };
        } else {
            // A null packet gives a no-argument listener call and a zero-length array, so callers
            // should check the length before reading index 0.
            if (null != mListenerDispatcher) {
                mListenerDispatcher.onResponse();
            }
            ret = new Object[] {};
        }
        return ret;
    }

    @Override
    public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
        return super.onRequestError(errorCode, errorMessage, aRespnoseData);
    }
}
