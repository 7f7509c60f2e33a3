/*
 * Passes the reply's cargos and results to the listener, or calls it with no arguments when the
 * packet is null; it always returns null.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SIsMyCargosRsp;

import com.qq.jce.wup.UniPacket;

public class RequestIsMyCargos extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 403;
	public static final String FUNC_NAME = "isMyCargos";

	protected RequestIsMyCargos() {
		super(FUNC_NAME);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket packet) {
		if (packet != null) {
			SIsMyCargosRsp rsp = (SIsMyCargosRsp) packet.get("rsp");
			// A packet without an "rsp" entry notifies no one.
			if (rsp != null && mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(rsp.cargos, rsp.results);
			}
		} else {
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse();
			}
		}

		return null;
	}

}
