package com.telsarel.babyting.share.base;

import android.app.Activity;
import android.os.Handler;

import com.telsarel.babyting.share.huawei.HuaweiPayHandle;

/**
 * Starts a payment through the SDK of the chosen pay type. The pay dialogs start Alipay
 * themselves (com.pf.sdk.Alipay); eOthers only marks that choice.
 */
public class PaySDKManager {

	public enum EPayType {
		eHuawei, eOthers
	}

	private static PaySDKManager instance;

	public static PaySDKManager getInstance() {
		if (instance == null) {
			instance = new PaySDKManager();
		}
		return instance;
	}

	private PaySDKManager() {
	}

	/**
	 * For eHuawei, data is the order (a HuaweiPayStruct) and handler gets the SDK's result as a
	 * JSON string in msg.obj with what == 1. Other types start nothing here.
	 */
	public void pay(EPayType type, Activity activity, Object data, Handler handler) {
		if (type == EPayType.eHuawei) {
			HuaweiPayHandle.getInstance().initPayInfo(activity, data, handler);
			HuaweiPayHandle.getInstance().startToHwPay();
		}
	}
}
