/*
 * Sends only the common header and writes each returned message text into the preference that
 * getPreferenceKey picks for its type, replacing the text an earlier fetch stored. The listener
 * hears only that a reply arrived, with no data.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetShareMsgRsp;
import KP.SShareMsg;
import KP.ShareMsgType;

import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

/**
 * Fetches the share texts and keeps each under the preference its share type is read from
 * (ShareMsgUtil, ShareController); types without such a key are skipped.
 */
public class RequestGetShareMsg extends AbsStoryServentRequest {

    public static final String FUNC_NAME = "getShareMsg";

    public RequestGetShareMsg() {
        super(FUNC_NAME);
        addRequestParam("req", getSComm());
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SGetShareMsgRsp rsp = (SGetShareMsgRsp) response.get("rsp");
        // A reply without a payload or message list changes no stored text and still counts as
        // success.
        if (rsp != null && rsp.msgs != null) {
            for (SShareMsg msg : rsp.msgs) {
                String key = getPreferenceKey(msg.eType);
                if (key != null) {
                    // If one reply holds two messages of the same type, they share a key, so the
                    // later one is the text kept.
                    SharedPreferencesUtil.putString(key, msg.strMsg);
                }
            }
        }
        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse();
        }
        return new Object[0];
    }

    /**
     * Maps a share type code to its preference key, and returns null for any code not listed, so
     * the caller drops that message instead of storing it.
     */
    private static String getPreferenceKey(int type) {
        switch (type) {
            case ShareMsgType._ShareMsg_App:
                return SharedPreferencesUtil.KEY_SHARE_MSG_APP;
            case ShareMsgType._ShareMsg_Story:
                return SharedPreferencesUtil.KEY_SHARE_MSG_STORY;
            case ShareMsgType._ShareMsg_Buy:
                return SharedPreferencesUtil.KEY_SHARE_MSG_BUY;
            case ShareMsgType._ShareMsg_Specialist:
                return SharedPreferencesUtil.KEY_SHARE_MSG_SPECIALIST;
            case ShareMsgType._ShareMsg_Present:
                return SharedPreferencesUtil.KEY_SHARE_MSG_PRESENT;
            case ShareMsgType._ShareMsg_GoodSound:
                return SharedPreferencesUtil.KEY_SHARE_MSG_GOODVOICE;
            case ShareMsgType._ShareMsg_Ticket:
                return SharedPreferencesUtil.KEY_SHARE_MSG_TICKET;
            case ShareMsgType._ShareMsg_LocalSound:
                return SharedPreferencesUtil.KEY_SHARE_MSG_LOCALSOUND;
            // The default case covers every type code outside the eight named ones.
            default:
                return null;
        }
    }
}
