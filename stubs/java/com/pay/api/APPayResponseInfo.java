package com.pay.api;

/**
 * Stand-in for the Midas pay SDK's payment result: a code (-1: failed or unpaid), its text, and
 * the channel and amount of a paid save (never set here: nothing is paid).
 */
public class APPayResponseInfo {

	public int resultCode;
	public int payChannel;
	public int realSaveNum;
	public String resultMsg;
}
