package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base: the share and pay requests WeixinManager sends,
 * with the transaction id that comes back in the response.
 */
public abstract class BaseReq {

	public String transaction;

	/** One of the ConstantsAPI commands. */
	public abstract int getType();
}
