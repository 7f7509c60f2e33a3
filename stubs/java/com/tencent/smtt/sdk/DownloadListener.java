package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view's download listener: told when a link leads to a file rather than
 * a page (WebviewActivity, WebviewFragment download APKs this way).
 */
public interface DownloadListener {

	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength);
}
