/*
 * Calls setDeviceInfo on the "stat" servant without adding request parameters of its own. Success
 * notifies the listener with no arguments and ignores the packet's contents. Errors forward code,
 * message and extra unchanged. Both paths return null.
 */
package com.telsarel.babyting.net.http.jce.stat;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

public class RequestSetDeviceInfo extends JceHttpRequest {
	public static final int REQUEST_ID = 109;
	public static final String FUNC_NAME = "setDeviceInfo";
	public static final String SERVANT_NAME = "stat";

	protected RequestSetDeviceInfo() {
		super(REQUEST_ID, SERVANT_NAME, FUNC_NAME);
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object errorExtra) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode, errorMessage, errorExtra);
		}
		return null;
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse();
		}
		return null;
	}

}
