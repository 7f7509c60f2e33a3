package com.telsarel.babyting.net.http.jce.stat;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

public class RequestSetDeviceInfo extends JceHttpRequest {
	public static final int REQUEST_ID = 109;
	public static final String FUNC_NAME = "setDeviceInfo";
	public static final String SERVANT_NAME = "stat";

	/**
	 * Built with id 0 and null servant and function names rather than the constants.
	 */
	protected RequestSetDeviceInfo() {
		super(0, null, null);
	}

	@Override
	public Object[] parseError(int errorCode, String errorMessage, Object errorExtra) {
		if (mListener != null) {
			mListener.onError(errorCode, errorMessage, errorExtra);
		}
		return null;
	}

	@Override
	public Object[] parseResponse(UniPacket packet) {
		if (mListener != null) {
			mListener.onResponse();
		}
		return null;
	}

}
