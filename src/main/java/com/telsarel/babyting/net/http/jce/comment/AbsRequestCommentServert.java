/*
 * Base for requests to the "comment" servant. It derives each request id from the servant and
 * function names, and by default forwards success, with no values, and errors to
 * mListenerDispatcher.
 */
package com.telsarel.babyting.net.http.jce.comment;

import com.telsarel.babyting.net.http.jce.JceHttpRequest;
import com.qq.jce.wup.UniPacket;

/** 评论相关请求抽象类基类, 方便统一处理 */
public abstract class AbsRequestCommentServert extends JceHttpRequest {
	/** 评论 */
	public static final String SERVANT_NAME = "comment";
	
	public AbsRequestCommentServert(String aFuncName) {
		// The id is the hash of the joined names, e.g. "commentDel", so every request of one
		// function shares an id. Two such requests in one set both match the first packet with
		// that id.
		super((SERVANT_NAME + aFuncName).hashCode(), SERVANT_NAME, aFuncName);
	}

	@Override
	public Object[] onRequestSuccess(UniPacket aResponse) {
        if (mListenerDispatcher != null) {
        	mListenerDispatcher.onResponse();
        }
		// Returning a non-null array makes JceHttpRequestSet count the request as answered.
		return new Object[0];
	}

	@Override
	public Object[] onRequestError(int aErrorCode, String aErrorInfo, Object aRespnoseData) {
        if (mListenerDispatcher != null) {
        	mListenerDispatcher.onResponseError(aErrorCode, aErrorInfo, aRespnoseData);
        }
		return new Object[0];
	}

}
