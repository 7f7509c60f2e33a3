/*
 * Stand-in for the Alibaba Baichuan mall page given by URL (ui/WebViewForBaichuanActivity and
 * ui/view/frame/KPWebViewForBaichuanFrame).
 */
package com.alibaba.baichuan.android.trade.page;

/** A mall page at a URL. */
public class AlibcPage extends AlibcBasePage {

    public AlibcPage(String url) {
    }
}
