/*
 * Maps a user servant error code to a readable message. Codes 1 to 3 have fixed texts, and any
 * other code, e.g. 7, yields a generic failure text with the code appended.
 */
package com.telsarel.babyting.net.http.jce.user;

public class UserPayException extends Exception {

	private static final long serialVersionUID = 9107841717986569900L;

	private int mErrorCode = -1;
	private String mErrorMessage = null;

	public UserPayException(int errorCode) {
		mErrorCode = errorCode;

		switch (mErrorCode) {
		case 1:
			mErrorMessage = "服务器异常";
			break;
		case 2:
			mErrorMessage = "Oauth授权失败";
			break;
		case 3:
			mErrorMessage = "无效的用户";
			break;
		default:
			mErrorMessage = "请求失败   error code:" + errorCode;
		}
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
