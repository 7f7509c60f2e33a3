package com.tencent.appauthverify.common.callback;

/**
 * Told on the main thread when a report of the check has ended.
 */
public interface ReportCallback {

    /**
     * @param success whether the verification service took the report
     */
    public void onReportFinished(boolean success);
}
