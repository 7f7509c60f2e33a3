package com.tencent.appauthverify.superapp.report.event;

/**
 * Report of a shown safe dialog.
 */
public class ShowReportEvent {

    public String reportId = "";
    public String flag = "";
    public String extra = "";

    /**
     * @return the fields joined by '|': reportId|flag|extra
     */
    public String toReportString() {
        return reportId + "|" + flag + "|" + extra;
    }
}
