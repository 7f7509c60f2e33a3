package com.telsarel.babyting.net.http.jce.money;

import KP.SIsMyCargosRsp;

import com.qq.jce.wup.UniPacket;

public class RequestIsMyCargos extends AbsStoryMoneyRequest {
	public static final int REQUEST_ID = 403;
	public static final String FUNC_NAME = "isMyCargos";

	/**
	 * Built with id 0 and no function name.
	 */
	protected RequestIsMyCargos() {
		super(0, null);
	}

	@Override
	public Object[] parseResponse(UniPacket packet) {
		if (packet != null) {
			SIsMyCargosRsp rsp = (SIsMyCargosRsp) packet.get("rsp");
			if (rsp != null && mListener != null) {
				mListener.onResponse(rsp.cargos, rsp.results);
			}
		} else {
			if (mListener != null) {
				mListener.onResponse();
			}
		}

		return null;
	}

}
