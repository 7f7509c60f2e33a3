/*
 * Stand-in for the HMS SDK's sign-in options (com/pf/sdk/PFHuaweiSDK builds them from
 * DEFAULT_SIGN_IN). The local sign-in has no options to set.
 */
package com.huawei.hms.support.api.hwid;

/** What a Huawei sign-in asks for. */
public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    /** Builds options from a given set. */
    public static class Builder {

        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
