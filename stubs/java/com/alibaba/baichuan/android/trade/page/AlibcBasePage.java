/*
 * Stand-in for the Alibaba Baichuan mall page base (the callers hand an AlibcPage to
 * AlibcTrade.show).
 */
package com.alibaba.baichuan.android.trade.page;

/** A mall page to show. */
public abstract class AlibcBasePage {
}
