package com.tencent.appauthverify.superapp.report.event;

/**
 * Report of a click in the safe dialog.
 */
public class ClickReportEvent {

    public String reportId = "";
    public String flag = "";
    /** The button: 200 cancel, 201 download. */
    public String action = "";
    public String extra = "";
    /** "1" when the preferred market is installed, "0" when not, "" when the market opened. */
    public String priorMarketFlag = "";
    public String versionCode = "";

    /**
     * @return the fields joined by '|': reportId|flag|action|extra|priorMarketFlag|versionCode
     */
    public String toReportString() {
        return reportId + "|" + flag + "|" + action + "|" + extra + "|" + priorMarketFlag + "|"
            + versionCode;
    }
}
