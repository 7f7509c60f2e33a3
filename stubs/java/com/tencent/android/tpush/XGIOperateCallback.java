package com.tencent.android.tpush;

/** Stand-in for the XG push SDK's answer to a register or unregister call (XGPush). */
public interface XGIOperateCallback {

	/** data: the device token after a registration. */
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
