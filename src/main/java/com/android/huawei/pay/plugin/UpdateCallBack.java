package com.android.huawei.pay.plugin;

/**
 * Called by HuaweiPayInstall when its download-and-install flow for the Huawei pay app has ended;
 * the pay request that waited for it is then answered.
 */
public interface UpdateCallBack {

	void updateCallBack();
}
