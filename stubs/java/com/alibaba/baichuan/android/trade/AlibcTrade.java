/*
 * Stand-in for the Alibaba Baichuan trade SDK's page opener (ui/WebViewForBaichuanActivity and
 * ui/view/frame/KPWebViewForBaichuanFrame show Taobao mall pages through it). Plain stand-in for a
 * shop: it opens nothing that buys and answers every trade as not paid (onFailure).
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

/** Shows a mall page in a web view and reports the trade made there. */
public final class AlibcTrade {

    /** Code of a trade that could not be made. */
    public static final int TRADE_UNAVAILABLE = -1;

    private AlibcTrade() {
    }

    /**
     * Loads nothing into webView and reports the trade as failed; returns TRADE_UNAVAILABLE.
     * taokeParams is the affiliate tracking (the callers pass none).
     */
    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
            WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
            Object taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(TRADE_UNAVAILABLE, "no Taobao mall here: nothing was bought");
        }
        return TRADE_UNAVAILABLE;
    }
}
