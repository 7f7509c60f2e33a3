/*
 * Stand-in for the Alibaba Baichuan trade SDK's lifecycle (ui/WebViewForBaichuanActivity tears it
 * down on destroy). Plain stand-in: it holds nothing.
 */
package com.alibaba.baichuan.android.trade;

/** Setup and teardown of the trade SDK. */
public final class AlibcTradeSDK {

    private AlibcTradeSDK() {
    }

    public static void destory() {
    }
}
