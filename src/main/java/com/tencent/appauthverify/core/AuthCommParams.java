package com.tencent.appauthverify.core;

/**
 * The parameters of the verification service: the address and key the host hands to
 * AuthVerifyInterface.verify (primary and secondary parameter of CsCommManager.startAuthComm),
 * and the command keys of the payload maps of Request and Response.
 */
public final class AuthCommParams {

    /** Payload key of an AuthReq / AuthRsp. */
    public static final int CMD_AUTH = 1;
    /** Payload key of a StatReportReq / StatReportRsp. */
    public static final int CMD_STAT_REPORT = 2;
    /** Payload key of the service's configuration, an InitializeRsp. */
    public static final int CMD_CONFIG = 3;

    private static String sPrimaryParam = "";
    private static String sSecondaryParam = "";

    private AuthCommParams() {
    }

    public static synchronized void setParams(String primaryParam, String secondaryParam) {
        sPrimaryParam = primaryParam == null ? "" : primaryParam;
        sSecondaryParam = secondaryParam == null ? "" : secondaryParam;
    }

    /**
     * @return the service's address
     */
    public static synchronized String getPrimaryParam() {
        return sPrimaryParam;
    }

    /**
     * @return the host's key for the service
     */
    public static synchronized String getSecondaryParam() {
        return sSecondaryParam;
    }
}
