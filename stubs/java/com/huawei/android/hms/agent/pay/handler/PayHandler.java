/*
 * Stand-in for the HMS agent's pay callback (com/pf/sdk/PFHuaweiSDK.payAgent).
 */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

/** Told how a payment ended, with its outcome. */
public interface PayHandler {

    void onResult(int rst, PayResultInfo payResultInfo);
}
