/*
 * Stand-in for the HMS SDK's pay outcome (com/pf/sdk/PFHuaweiSDK posts return code and message to
 * the app; 0 is paid, 30000 cancelled). Pay here never succeeds: the stand-ins answer CANCELLED.
 */
package com.huawei.hms.support.api.pay;

/** Return code, message and, for a paid order, its details. */
public class PayResultInfo {

    /** Return code of a payment that was not made. */
    public static final int CANCELLED = 30000;

    private final int mReturnCode;
    private final String mErrMsg;

    public PayResultInfo(int returnCode, String errMsg) {
        mReturnCode = returnCode;
        mErrMsg = errMsg;
    }

    /** The answer of every pay call here. */
    public static PayResultInfo unpaid() {
        return new PayResultInfo(CANCELLED, "cancelled: no Huawei pay service here");
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    /** Only set for a paid order, which never happens here. */
    public String getUserName() {
        return null;
    }

    public String getOrderID() {
        return null;
    }

    public String getAmount() {
        return null;
    }

    public String getTime() {
        return null;
    }

    public String getRequestId() {
        return null;
    }
}
