package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base, as WXEntryActivity reads it: the command it
 * answers, an error code (ErrCode) and its text.
 */
public abstract class BaseResp {

	/** The error codes WXEntryActivity tells apart. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	/** One of the ConstantsAPI commands. */
	public abstract int getType();
}
