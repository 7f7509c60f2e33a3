package com.tencent.android.tpush;

/** Stand-in for the XG push SDK's pass-through message; XGMessageReceiver parses its content. */
public class XGPushTextMessage {

	private final String mContent;

	public XGPushTextMessage(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}
}
