package com.telsarel.babyting.net.http.jce.stat;

import KP.SOS;
import KP.SOSItem;

import java.util.ArrayList;

/**
 * Uploads operation statistics (event id, time in seconds, value). The listener hears only
 * whether the server took them.
 */
public class RequestReportOperationStat extends AbsStatServentRequest {
	public static final String FUNC_NAME = "reportOperationStat";

	public RequestReportOperationStat(ArrayList<SOSItem> items) {
		super(FUNC_NAME);
		addRequestParam("req", new SOS(getSRComm(), items));
	}
}
