package com.tencent.android.tpush;

/** Stand-in for the XG push SDK's report of a shown notification (XGMessageReceiver logs it). */
public class XGPushShowedResult {

	private final String mTitle;
	private final String mContent;
	private final String mCustomContent;

	public XGPushShowedResult(String title, String content, String customContent) {
		mTitle = title;
		mContent = content;
		mCustomContent = customContent;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public String getCustomContent() {
		return mCustomContent;
	}
}
