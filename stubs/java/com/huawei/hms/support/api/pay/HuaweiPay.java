/*
 * Stand-in for the HMS SDK's pay service entry (com/pf/sdk/PFHuaweiSDK uses PAY_API and
 * HuaweiPayApi).
 */
package com.huawei.hms.support.api.pay;

import com.huawei.hms.api.Api;

/** The Huawei pay service. */
public final class HuaweiPay {

    public static final Api<Void> PAY_API = new Api<Void>();

    public static final HuaweiPayApi HuaweiPayApi = new HuaweiPayApi();

    private HuaweiPay() {
    }
}
