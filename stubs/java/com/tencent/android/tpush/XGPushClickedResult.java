package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK's report of a tapped (or cleared) notification: its action type
 * (XGMessageReceiver) and its custom content, a JSON text with the command to open
 * (BabyTingActivity).
 */
public class XGPushClickedResult {

	private final long mActionType;
	private final String mCustomContent;

	public XGPushClickedResult(long actionType, String customContent) {
		mActionType = actionType;
		mCustomContent = customContent;
	}

	public long getActionType() {
		return mActionType;
	}

	public String getCustomContent() {
		return mCustomContent;
	}
}
