/*
 * Checked exception that carries an integer error code and a message for failures while importing
 * offline packages; the constants give codes for a general failure, no external storage, and no
 * space on it.
 */
package com.telsarel.babyting.offline;

public class ImportError extends Exception{
	// 错误信息
	private int mErrorCode;
	private String mErrorMsg;

	public static final int ERROR_NORMAL = 300;

	public static final int ERROR_NO_SDCARD = 301;
	public static final int ERROR_NO_SDCARD_SPACE = 302;

	public ImportError(int errorCode, String errorMsg) {
		this.mErrorCode = errorCode;
		this.mErrorMsg = errorMsg;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMsg;
	}
}
