package com.telsarel.babyting.net.http.base.util;

/**
 * 异步应答 Listener
 *
 */
public abstract class ResponseListener{
	/**
	 * 当返回为成功时
	 */
	public abstract void onResponse(final Object ... response);
	/**
	 * 网络返回异常时
	 * @param errorCode 错误码
	 */
	public abstract void onResponseError(final int errorCode, final String errorMessage, final Object aRespnoseData);
	
}
