/*
 * Stand-in for the HMS SDK's sign-out result (com/pf/sdk/PFHuaweiSDK reads its status).
 */
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/** The status of a sign-out. */
public class SignOutResult extends Result {

    public SignOutResult(Status status) {
        super(status);
    }
}
