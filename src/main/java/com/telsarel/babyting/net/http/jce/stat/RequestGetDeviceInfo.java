/*
 * Calls getDeviceInfo on the "stat" servant with the common parameters. A reply with an "rsp"
 * entry sends its id and state to the listener and returns them. A reply without one is routed
 * through onRequestError with code -1 and an empty message, so the listener gets an error callback
 * and the result is null.
 */
package com.telsarel.babyting.net.http.jce.stat;

import KP.SGetDeviceInfoRsp;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

public class RequestGetDeviceInfo extends JceHttpRequest {
	public static final int REQUEST_ID = 108;
	public static final String FUNC_NAME = "getDeviceInfo";
	public static final String SERVANT_NAME = "stat";

	public RequestGetDeviceInfo() {
		super(REQUEST_ID, SERVANT_NAME, FUNC_NAME);
		addRequestParam("comm", getSRComm());
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		Object[] result = null;
		final SGetDeviceInfoRsp rsp = (SGetDeviceInfoRsp) packet.get("rsp");
		if (rsp != null) {
			final long id = rsp.id;
			final int state = rsp.getState();
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(new Long(id), new Integer(state));
			}
			// The long id and int state are autoboxed to Long and Integer.
			result = new Object[] { id, state };
		} else {
			// Reuses the error path so a missing body looks like any other failure to listeners.
			result = onRequestError(-1, "", null);
		}
		return result;
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object errorExtra) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, errorExtra);
		}
		return null;
	}
}
