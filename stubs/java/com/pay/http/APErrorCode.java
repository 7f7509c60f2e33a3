package com.pay.http;

/** Stand-in for the Midas pay SDK's error codes: the text shown with an error (APDialogActivity). */
public final class APErrorCode {

	private APErrorCode() {
	}

	public static String getErrorCode(int code) {
		return "(" + code + ")";
	}
}
