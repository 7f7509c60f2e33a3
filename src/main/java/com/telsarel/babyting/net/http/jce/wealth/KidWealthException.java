/*
 * Maps a wealth servant error code to a readable message, with getters for both the code and the
 * text; codes 1 through 9 each have a fixed text.
 */
package com.telsarel.babyting.net.http.jce.wealth;

public class KidWealthException extends Exception {

	private static final long serialVersionUID = 9107841717986569900L;

	private int mErrorCode = -1;
	private String mErrorMessage = null;

	public KidWealthException(int errorCode) {
		mErrorCode = errorCode;

		switch (mErrorCode) {
		case 1:			
			mErrorMessage = "返回错误";									
			break;
		case 2:			
			mErrorMessage = "服务器异常";									
			break;
		case 3:			
			mErrorMessage = "ID未找到";									
			break;
		case 4:			
			mErrorMessage = "通讯错误";									
			break;
		case 5:			
			mErrorMessage = "无效的LC";									
			break;
		case 6:			
			mErrorMessage = "无效的用户";									
			break;
		case 7:			
			mErrorMessage = "非法产品";									
			break;
		case 8:			
			mErrorMessage = "非法渠道";									
			break;
		case 9:			
			mErrorMessage = "非法订单号";									
			break;
		default:
			// Any other code, including 0 or negatives, falls back to a generic failure text
			// ending in the number, e.g. code 12 gives "...error code:12".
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
