/*
 * Stand-in for the Alibaba Baichuan trade result (AlibcTradeCallback.onTradeSuccess; no trade
 * succeeds here, so none is made).
 */
package com.alibaba.baichuan.trade.biz.context;

/** A paid trade. */
public class AlibcTradeResult {
}
