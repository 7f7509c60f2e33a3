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
		addParam("comm", getCommParam());
	}

	@Override
	public Object[] parseResponse(UniPacket packet) {
		Object[] result = null;
		final SGetDeviceInfoRsp rsp = (SGetDeviceInfoRsp) packet.get("rsp");
		if (rsp != null) {
			final long id = rsp.id;
			final int state = rsp.getState();
			if (mListener != null) {
				mListener.onResponse(new Long(id), new Integer(state));
			}
			result = new Object[] { id, state };
		} else {
			result = parseError(-1, "", null);
		}
		return result;
	}

	@Override
	public Object[] parseError(int errorCode, String errorMessage, Object errorExtra) {
		if (mListener != null) {
			mListener.onError(errorCode, errorMessage, errorExtra);
		}
		return null;
	}
}
