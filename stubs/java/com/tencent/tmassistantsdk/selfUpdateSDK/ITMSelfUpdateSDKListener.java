package com.tencent.tmassistantsdk.selfUpdateSDK;

/**
 * Stand-in for the app-store self-update listener (UpgradeManager): the update check's answer and
 * the download states and progress of the store app and of the update.
 */
public interface ITMSelfUpdateSDKListener {

	void OnCheckNeedUpdateInfo(TMSelfUpdateSDKUpdateInfo info);

	void OnDownloadAppStateChanged(int state, int category, String msg);

	void OnDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

	void OnDownloadYYBStateChanged(String url, int state, int category, String msg);

	void OnDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);
}
