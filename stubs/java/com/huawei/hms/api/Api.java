/*
 * Stand-in for the HMS SDK's service key (com/pf/sdk/PFHuaweiSDK adds HuaweiPay.PAY_API and
 * HuaweiId.SIGN_IN_API to its HuaweiApiClient). O is the type of the service's options.
 */
package com.huawei.hms.api;

/** Names an HMS service that a HuaweiApiClient can be built with. */
public class Api<O> {
}
