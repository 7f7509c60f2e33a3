/*
 * Checked exception that carries an integer error code and a message; the code defaults to -1 and
 * the message to a generic text unless a constructor supplies them.
 */
package com.telsarel.babyting.net.http.base.util;

public class HttpException extends Exception {
	
	private static final long serialVersionUID = -8797791724927115L;
	protected int mErrorCode = -1;
	protected String mErrorMessage = "网络请求异常";
	
	public HttpException(int code) {
		mErrorCode = code;
	}
	
	public HttpException(int code ,String message) {
		mErrorCode = code;
		mErrorMessage = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
	
}
