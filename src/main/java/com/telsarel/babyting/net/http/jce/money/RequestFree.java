package com.telsarel.babyting.net.http.jce.money;

import KP.SFreeRsp;

import com.qq.jce.wup.UniPacket;

public class RequestFree extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 407;
	public static final String FUNC_NAME = "free";

	/**
	 * Built with id 0 and no function name rather than REQUEST_ID and FUNC_NAME.
	 */
	protected RequestFree() {
		super(0, null);
	}

	@Override
	public Object[] parseResponse(UniPacket packet) {
		Object[] result = null;
		final SFreeRsp rsp = (SFreeRsp) packet.get("rsp");
		if (rsp != null) {
			final long amount = rsp.amount;
			if (mListener != null) {
				mListener.onResponse(new Long(amount));
			}
			result = new Object[] { amount };
		} else {
			if (mListener != null) {
				mListener.onResponse();
			}
			result = new Object[] {};
		}
		return result;
	}

}
