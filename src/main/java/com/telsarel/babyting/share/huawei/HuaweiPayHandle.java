/*
 * Wraps the PFHuaweiSDK singleton behind a lazily created singleton of its own and keeps the order
 * data for one payment. Callers connect, then call initPayInfo with a HuaweiPayStruct and the
 * result handler, then call startToHwPay. startToHwPay turns the stored struct into the map of
 * parameters it passes to payAgent.
 */
package com.telsarel.babyting.share.huawei;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.pf.sdk.PFHuaweiSDK;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPayHandle
{
    private static final String TAG = "HuaweiPayHandle";

	private static HuaweiPayHandle _inst = null;

	public static HuaweiPayHandle getInstance() {
		if (_inst == null) {
			_inst = new HuaweiPayHandle();
		}
		return _inst;
	}

	private HuaweiPayHandle() {
	}

	/**
	 * Set only by initPayInfo. startToHwPay reads it without a check, so calling startToHwPay
	 * first fails on null.
	 */
	private HuaweiPayStruct _data;

	public void connect(Activity activity) {
		PFHuaweiSDK.getInstance().connectAgent(activity);
	}

	public void checkUpdate(Activity activity) {
		PFHuaweiSDK.getInstance().checkUpdate(activity);
	}

	public void initPayInfo(Activity host_, Object data_, Handler infohandle_) {
		PFHuaweiSDK.getInstance().initPayInfo(host_, infohandle_);

		// data_ must be a HuaweiPayStruct. Any other object throws ClassCastException after the
		// SDK call but before _data changes.
		HuaweiPayStruct struct = (HuaweiPayStruct) data_;
		_data = struct;
	}

	public void startToHwPay() {
		Map<String, Object> getPayMap = new HashMap<String, Object>();

		getPayMap.put("applicationID", _data.applicationID); // 应用ID
		getPayMap.put("amount", _data.amount); // 价格
		getPayMap.put("productName", _data.productName); // 商品名称
		getPayMap.put("productDesc", _data.productDesc); // 商品描述
		getPayMap.put("requestId", _data.requestId); // 请求流水号
		getPayMap.put("notifyUrl", _data.notifyUrl); //  支付结果通知地址  
		// Taken from the struct, where it defaults to RSA256 unless a caller sets it.
		getPayMap.put("signType", _data.signType); //签名方式
		getPayMap.put("sign", _data.sign); //签名
		getPayMap.put("merchantId",  _data.merchantId); //商户号
		getPayMap.put("merchantName", _data.merchantName); //商户名称
		Log.e("rsa sign","  sign: " +  _data.sign);
		
		PFHuaweiSDK.getInstance().payAgent(getPayMap, 1);
	}

}
