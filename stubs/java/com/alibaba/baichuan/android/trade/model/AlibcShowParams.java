/*
 * Stand-in for the Alibaba Baichuan page display options (ui/WebViewForBaichuanActivity and
 * ui/view/frame/KPWebViewForBaichuanFrame pass H5 mode).
 */
package com.alibaba.baichuan.android.trade.model;

/** How a mall page is shown. */
public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean isClose) {
    }
}
