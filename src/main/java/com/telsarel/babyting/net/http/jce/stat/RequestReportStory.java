package com.telsarel.babyting.net.http.jce.stat;

import KP.SCommReport;
import KP.SCommReportReq;

import com.telsarel.babyting.net.http.base.HttpManager;

import java.util.ArrayList;

/**
 * Reports a story as objectionable: the key is the chosen reason (0 porn, 1 reactionary, 2 fraud
 * ad, 3 copyright, 4 other). Radio stories are sent with the +10000000 id offset the server uses
 * for radio ids.
 */
public class RequestReportStory extends AbsStatServentRequest {
	public static final String FUNC_NAME = "reportStory";

	public RequestReportStory(long storyId, int modeType, int reason) {
		super(FUNC_NAME);
		long id = modeType == 1 ? storyId + 10000000L : storyId;
		ArrayList<SCommReport> reports = new ArrayList<SCommReport>();
		reports.add(new SCommReport(reason, id, 1));
		addRequestParam("req", new SCommReportReq(getSRComm(), reports, HttpManager.getInstance().getAndroidID()));
	}
}
