/*
 * Turns a discover error code into a message: codes 1 to 5 get fixed texts, and any other code
 * gets a generic text that includes the number.
 */
package com.telsarel.babyting.net.http.jce.discover;

public class KidDiscoverException extends Exception {

	private static final long serialVersionUID = 9107841717986569900L;

	private int mErrorCode = -1;
	private String mErrorMessage = null;

	public KidDiscoverException(int aErrorCode) {
		super();

		mErrorCode = aErrorCode;
		switch (mErrorCode) {
		case 1:
			mErrorMessage = "返回错误";
			break;

		case 2:
			mErrorMessage = "服务器异常";
			break;

		case 3:
			mErrorMessage = "LastId错误";
			break;

		case 4:
			mErrorMessage = "ID未找到";
			break;

		case 5:
			mErrorMessage = "无效的LC";
			break;
		// Unknown codes, including zero and negatives, fall through to here.
		default:
			mErrorMessage = "请求失败   error code:" + aErrorCode;
			break;
		}
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
