package com.telsarel.babyting.net.http.jce.stat;

import KP.SRegistReq;
import KP.SRegistRsp;

import android.os.Build;

import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;

/**
 * Registers this device and stores the device id the server assigns, which every common header
 * then carries. It sends no common header itself, because building one asks for the device id
 * again.
 */
public class RequestRegist extends AbsStatServentRequest {
	public static final String FUNC_NAME = "regist";

	public RequestRegist() {
		super(FUNC_NAME);

		SRegistReq req = new SRegistReq();
		req.strKey = HttpManager.getInstance().getAndroidID();
		req.strMachine = Build.MODEL;
		req.strOS = "Android";
		req.strOSVer = Build.VERSION.RELEASE;
		req.usHeight = ScreenUtil.getHeightPixels();
		req.usWidth = ScreenUtil.getWidthPixels();
		req.strKeyOld = HttpManager.getInstance().getDeviceID();
		req.uID = BabyTingLoginManager.getInstance().getUserID();
		addRequestParam("req", req);
	}

	/**
	 * A reply with a device id above 0 replaces the stored id, new-device flag and registered days;
	 * any other reply counts as an error.
	 */
	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		SRegistRsp rsp = (SRegistRsp) response.get("rsp");
		if (rsp == null || rsp.uDevice <= 0) {
			return onRequestError(-1, "", null);
		}
		SharedPreferencesUtil.putLong("key_jce_device_id", rsp.uDevice);
		SharedPreferencesUtil.putBoolean("key_jce_device_new", rsp.isNewUser);
		SharedPreferencesUtil.putLong("key_jce_device_count", rsp.uCount);
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(rsp.uDevice);
		}
		return new Object[] { rsp.uDevice };
	}
}
