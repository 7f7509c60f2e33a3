/*
 * Fetches the client configuration and applies it to app-wide settings. It sets the sync interval
 * on RequestParamsController and stores the push intervals, the two store URLs and the ad switch
 * in preferences. It reads three optional settings from a JSON extension string, and a missing key
 * or an absent extension resets that setting to its default. The listener is called with no
 * arguments whether or not resp was present, and null is returned.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetLCConfigResp;

import android.text.TextUtils;

import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.ui.controller.CategoryOptimizer;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.controller.UserAnalysis;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

import org.json.JSONObject;

public class RequestGetLCConfig extends AbsStoryServentRequest {

    final static public String FUNC_NAME = "getLCConfig";

    public RequestGetLCConfig() {
        super(FUNC_NAME);
        SComm iReq = getSComm();
        addRequestParam("req", iReq);
    }


    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        SGetLCConfigResp resp = null;
        if (null != response) {
            resp = (SGetLCConfigResp) response.get("resp");
        }
        if (null != resp) {
            // The server value is multiplied by 1000 before use, so 300 becomes 300000.
            RequestParamsController.getInstance().setRequestInterval(resp.uSyncInterval * 1000);

            int oldUserPush = (int) resp.uOldUserPush;
            if (oldUserPush > 0) {
                // 24L makes the multiplication long, so a day count such as 7 gives 604800000
                // without int overflow. Zero or negative counts keep the stored interval.
                SharedPreferencesUtil.putLong("key_olduser_push_interval", oldUserPush * 24L * 60 * 60 * 1000);
            }

            int newUserPush = (int) resp.uNewUserPush;
            if (newUserPush > 0) {
                SharedPreferencesUtil.putLong("key_newuser_push_interval", newUserPush * 24L * 60 * 60 * 1000);
            }

            String miaomiaoStoreUrl = resp.strStoreUrl;
            // Empty or null URLs keep whatever value was stored before.
            if (!TextUtils.isEmpty(miaomiaoStoreUrl)) {
                SharedPreferencesUtil.putString("key_miaomiao_store_url", miaomiaoStoreUrl);
            }

            String miaomiaoSaleUrl = resp.strSallUrl;
            if (!TextUtils.isEmpty(miaomiaoSaleUrl)) {
                SharedPreferencesUtil.putString("key_miaomiao_sale_url", miaomiaoSaleUrl);
            }

            int advSwitch = (int) resp.uAdvSwitch;
            // Unlike the values above, the ad switch is always written, including 0.
            SharedPreferencesUtil.putInt("key_adv_switch", advSwitch);

            String jsonParams = resp.strJsonExtension;
            if (!TextUtils.isEmpty(jsonParams)) {
                try {
                    // Malformed JSON throws before any setting is applied; a non-integer value
                    // makes getInt throw, and the settings after that key are skipped.
                    JSONObject jObj = new JSONObject(jsonParams);
                    if (jObj != null) {
                        // 1、判别用户是否为老用户参数old_user_day
                        if (jObj.has("old_user_day")) {
                            int oldUserDay = jObj.getInt("old_user_day");
                            UserAnalysis.setOldUserDays(oldUserDay);
                        } else {
                            UserAnalysis.resetOldUserDays();
                        }
                        // 2、分类优化调整条件参数category_sort_count
                        if (jObj.has("category_sort_count")) {
                            int statsCount = jObj.getInt("category_sort_count");
                            CategoryOptimizer.getInstance().updateStatsCount(statsCount);
                        } else {
                            CategoryOptimizer.getInstance().resetStatsCount();
                        }
                        // 3、点击首页内容条目是否显示最近播放列表参数home_history_item
                        if (jObj.has("home_history_item")) {
                            int flag = jObj.getInt("home_history_item");
                            StoryPlayHistoryController.getInstance().setHomeHistoryItemFlag(flag);
                        } else {
                            // A missing key sets the flag to 1, the same default used when there
                            // is no extension.
                            StoryPlayHistoryController.getInstance().setHomeHistoryItemFlag(1);
                        }
                    }
                } catch (Exception e) {

                }
            } else {
                // With no extension, all three settings return to their defaults.
                UserAnalysis.resetOldUserDays();
                CategoryOptimizer.getInstance().resetStatsCount();
                StoryPlayHistoryController.getInstance().setHomeHistoryItemFlag(1);
            }
        }

        if (mListenerDispatcher != null)
            mListenerDispatcher.onResponse();

        return null;
    }
}
