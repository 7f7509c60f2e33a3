/*
 * Requests the subject list, sending only the common fields, and passes the reply's subject vector
 * to the listener.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetSubjectRsp;

import com.qq.jce.wup.UniPacket;

public class RequestGetSubjects extends AbsStoryServentRequest {

	private static final String FUNC_NAME = "getSubjects";

	public RequestGetSubjects() {
		super(FUNC_NAME);
		addRequestParam("req", getSComm());
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if (response != null) {
			SGetSubjectRsp rsp = (SGetSubjectRsp) response.get("rsp");
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp.getVSubjects());
			}
		}
		// The return value comes from the superclass; only the listener sees the subjects.
		return super.onRequestSuccess(response);
	}
}
