/*
 * Stand-in for the HMS SDK's pay call result (com/pf/sdk/PFHuaweiSDK.PayResultCallback reads its
 * status; code 0 would start the pay screen).
 */
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/** The status of a pay call. */
public class PayResult extends Result {

    public PayResult(Status status) {
        super(status);
    }
}
