/*
 * Stand-in for the HMS SDK's account service entry (com/pf/sdk/PFHuaweiSDK uses SIGN_IN_API and
 * HuaweiIdApi).
 */
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;

/** The Huawei account service. */
public final class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<HuaweiIdSignInOptions>();

    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi();

    private HuaweiId() {
    }
}
