package com.telsarel.babyting.net.http.jce.stat;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

/**
 * Base of the statistics requests on the "stat" servant. The request id is the hash of servant
 * plus function name, as on the other servants; by default the listener hears only whether the
 * server took the report.
 */
public abstract class AbsStatServentRequest extends JceHttpRequest {
	public static final String SERVANT_NAME = "stat";

	public AbsStatServentRequest(String funcName) {
		super((SERVANT_NAME + funcName).hashCode(), SERVANT_NAME, funcName);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}
		// Not null, so a request set counts the reply as received.
		return new Object[0];
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
		return new Object[0];
	}
}
