/*
 * Stand-in for the Alibaba Baichuan trade callback (ui/WebViewForBaichuanActivity and
 * ui/view/frame/KPWebViewForBaichuanFrame implement it).
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

/** Told how a trade on a mall page ended. */
public interface AlibcTradeCallback {

    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
