package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the WeChat SDK's constants: the kinds of request the app sends and of response
 * WXEntryActivity tells apart (share, pay, sign-in).
 */
public final class ConstantsAPI {

	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
