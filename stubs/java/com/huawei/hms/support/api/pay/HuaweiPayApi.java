/*
 * Stand-in for the HMS SDK's pay API (com/pf/sdk/PFHuaweiSDK pays through HuaweiPay.HuaweiPayApi).
 * Plain billing stand-in: every payment answers unpaid (cancelled), no pay screen opens.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

/** Pays an order over a connected client. */
public class HuaweiPayApi {

    public PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
        PayResultInfo unpaid = PayResultInfo.unpaid();
        return new PendingResult<PayResult>(
                new PayResult(new Status(unpaid.getReturnCode(), unpaid.getErrMsg())));
    }

    /** The outcome of a pay screen: unpaid. */
    public PayResultInfo getPayResultInfoFromIntent(Intent data) {
        return PayResultInfo.unpaid();
    }
}
