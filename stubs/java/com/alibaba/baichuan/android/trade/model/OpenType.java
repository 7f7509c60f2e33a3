/*
 * Stand-in for the Alibaba Baichuan page opening mode (the callers open pages as H5 in their own
 * web view).
 */
package com.alibaba.baichuan.android.trade.model;

/** How a mall page is opened. */
public enum OpenType {
    H5
}
