package com.telsarel.babyting.net.http.jce.money;

import KP.SGetSDReq;
import KP.SGetSDRsp;

import com.qq.jce.wup.UniPacket;

/**
 * Asks for the apps to download in the background (AppSilenceDownloadManager); the listener gets
 * the SGetSDRsp.
 */
public class RequestGetSilenceDownloads extends AbsStoryMoneyRequest {
	public final static String FUNC_NAME = "getSD";

	public RequestGetSilenceDownloads() {
		super(FUNC_NAME);
		addRequestParam("req", new SGetSDReq(getSComm1()));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponsePacket) {
		SGetSDRsp rsp = (SGetSDRsp) aResponsePacket.get("rsp");
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(rsp);
		}
		return new Object[] { rsp };
	}
}
