/*
 * Builds a "getDeviceLoginGain" request from the common header, the current login's payment
 * credentials and the caller's id. The "rsp" reply is unpacked into the response plus an album
 * built by wrapAlbumInfo. Both reply branches pass the same pair to the listener and return it,
 * and a null packet yields an empty array.
 */
package com.telsarel.babyting.net.http.jce.money;

import KP.SGetDeviceLoginGainReq;
import KP.SGetDeviceLoginGainRsp;
import KP.SPay;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.qq.jce.wup.UniPacket;

/**
 * 登陆得乐币
 */
public class RequestGetDeviceLoginGain extends AbsStoryMoneyRequest {

	public final static String FUNC_NAME = "getDeviceLoginGain";

	public RequestGetDeviceLoginGain(long id) {
		super(FUNC_NAME);
		SPay iSPay = new SPay();
		BabyTingLoginManager.KPAuthInfo iAuthInfo = BabyTingLoginManager.getInstance()
				.getAuthInfo();
		// Without auth info the credential fields of SPay are left unset, but the request is still
		// built and sent.
		if (iAuthInfo != null) {
			iSPay.strOpenID = iAuthInfo.openId;
			iSPay.strPay = iAuthInfo.payToken;
			iSPay.strPf = iAuthInfo.pf;
			iSPay.strPfKey = iAuthInfo.pfKey;
		}
		iSPay.eApp = 2;// 宝贝听为2
		// The id goes in as the third field of the request, after the common header and the
		// payment block.
		addRequestParam("req", new SGetDeviceLoginGainReq(getSComm1(), iSPay,
				id));

	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
		if (aResponse != null) {
			SGetDeviceLoginGainRsp iRsp = (SGetDeviceLoginGainRsp) aResponse
					.get("rsp");
			// Type 1 and every other type lead to the same listener call and the same {rsp, album}
			// result.
			if (iRsp.getType() == 1) {
				Album iAlbumInfo = wrapAlbumInfo(iRsp.getAlbum(), true);

				if (mListenerDispatcher != null) {
					mListenerDispatcher.onResponse(iRsp, iAlbumInfo);
				}
				return new Object[] { iRsp, iAlbumInfo };
			} else {
				Album iAlbumInfo = wrapAlbumInfo(iRsp.getAlbum(), true);
				long coin = iRsp.getUCoin();
				long bal = iRsp.getBal();
				if (mListenerDispatcher != null) {
					mListenerDispatcher.onResponse(iRsp, iAlbumInfo);
				}
				return new Object[] { iRsp, iAlbumInfo };
			}
		}
		return new Object[] {};
	}

}
