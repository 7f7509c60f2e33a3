/*
 * Base for requests to the "user" servant: the constructor derives the request id from servant
 * plus function name, and the default handlers forward results to the listener dispatcher. Errors
 * are reported with a readable text looked up from the error code.
 */
package com.telsarel.babyting.net.http.jce.user;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

public abstract class AbsRequestUserServert extends JceHttpRequest {
	public static final String SERVANT_NAME = "user";

	public AbsRequestUserServert(String funcName) {
		// The id is the hash of the joined string, e.g. "user" + "getInfo" hashes "usergetInfo".
		super((SERVANT_NAME + funcName).hashCode(), SERVANT_NAME, funcName);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponse(response);
		}
		return new Object[] {};
	}

	@Override
	public Object[] onRequestError(int errorCode, String errorMessage,
			Object aRespnoseData) {
		UserPayException error = new UserPayException(errorCode);

		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(errorCode,
					error.getErrorMessage(), aRespnoseData);
		}
		return new Object[] {};
	}
}
