/*
 * Stand-in for the HMS SDK's pay request (com/pf/sdk/PFHuaweiSDK.createPayReq fills its fields).
 */
package com.huawei.hms.support.api.entity.pay;

/** The order that a pay call is asked to pay. */
public class PayReq {

    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String serviceCatalog;
    public String sign;
    public String merchantName;
}
