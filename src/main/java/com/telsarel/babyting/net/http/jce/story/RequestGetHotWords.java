/*
 * Requests the search keyword lists, with needMoney set on the shared request header. On success
 * each of the five word lists is joined into one string and saved under its own preference key,
 * together with an update time. The same five strings are then passed to the listener and returned
 * in a fixed order. When resp is missing, it reports an error through onRequestError and returns
 * an empty array without touching preferences.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetHotWordsResp;

import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetHotWords extends AbsStoryServentRequest {
    final static public String FUNC_NAME = "getHotWords";

    public RequestGetHotWords() {
        super(FUNC_NAME);
        SComm comm = getSComm();
        comm.needMoney = true;
        addRequestParam("req", comm);
    }


    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SGetHotWordsResp resp = (SGetHotWordsResp) response.get("resp");
        if (null == resp) {
            // The stored keywords and the update time are left as they were, so earlier values
            // stay in use.
            onRequestError(-1, "返回的SGetHotWordsResp为空", response);
            return new Object[0];
        } else {

            //全部分类
            String keyAll = keyWordsToString(resp.vecWords);
            SharedPreferencesUtil.putString("key_search_keywords_all", keyAll);

            //专辑分类
            String Album = keyWordsToString(resp.vecAlbumWords);
            SharedPreferencesUtil.putString("key_search_keywords_album", Album);

            //故事分类
            String Story = keyWordsToString(resp.vecStoryWords);
            SharedPreferencesUtil.putString("key_search_keywords_story", Story);

            //主持人
            String wmUser = keyWordsToString(resp.vecHostWords);
            SharedPreferencesUtil.putString("key_search_keywords_wmuser", wmUser);

            //热词
            String srearc = keyWordsToString(resp.vecSearchWords);
            SharedPreferencesUtil.putString("key_search_wmuser", srearc);

            //更新时间
            SharedPreferencesUtil.putLong("key_search_keywords_updatetime", System.currentTimeMillis());

            if (mListenerDispatcher != null) {
                mListenerDispatcher.onResponse(keyAll, Album, Story, wmUser, srearc);
            }

            // The order is all, album, story, host, search words, which matches the listener call
            // above.
            return new String[]{keyAll, Album, Story, wmUser, srearc};
        }
    }

    /**
     * Joins with "|" only between entries, so ["a","b","c"] gives "a|b|c". A null or empty list
     * gives "", so every stored value is non-null.
     */
    private String keyWordsToString(ArrayList<String> values) {
        if (null != values && !values.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                sb.append(values.get(i));
                if (i < values.size() - 1) {
                    sb.append("|");
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
