package com.telsarel.babyting.net.http.jce.stat;

import KP.SCommReport;
import KP.SCommReportReq;

import com.telsarel.babyting.net.http.base.HttpManager;

import java.util.ArrayList;

/**
 * Reports a comment as objectionable; the key is an ECommentReportReason code (0 spam ad, 1 porn,
 * 2 reactionary, 3 personal attack, 4 fake prize, 5 other).
 */
public class RequestReportComment extends AbsStatServentRequest {
	public static final String FUNC_NAME = "reportComment";

	public RequestReportComment(long commentId, int reason) {
		super(FUNC_NAME);
		ArrayList<SCommReport> reports = new ArrayList<SCommReport>();
		reports.add(new SCommReport(reason, commentId, 1));
		addRequestParam("req", new SCommReportReq(getSRComm(), reports, HttpManager.getInstance().getAndroidID()));
	}
}
