package com.pay.api;

/** Stand-in for the Midas pay SDK's payment result: a code (-1: failed or unpaid) and its text. */
public class APPayResponseInfo {

	public int resultCode;
	public String resultMsg;
}
