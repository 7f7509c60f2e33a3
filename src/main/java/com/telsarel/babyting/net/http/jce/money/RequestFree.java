/*
 * Handles the "free" reply: it passes the amount to the listener and returns it as a one-element
 * array, or, when there is no "rsp" entry, notifies with no arguments and returns an empty array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SFreeRsp;

import com.qq.jce.wup.UniPacket;

public class RequestFree extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 407;
	public static final String FUNC_NAME = "free";

	protected RequestFree() {
		super(FUNC_NAME);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		Object[] result = null;
		final SFreeRsp rsp = (SFreeRsp) packet.get("rsp");
		if (rsp != null) {
			final long amount = rsp.amount;
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(new Long(amount));
			}
			// The long is autoboxed to Long in the result.
			result = new Object[] { amount };
		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse();
			}
			result = new Object[] {};
		}
		return result;
	}

}
