package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 web view's answer to a JavaScript alert or confirm dialog: the page waits
 * until one of the two is called (WebviewActivity, WebviewFragment, BabytingJSSDK).
 */
public interface JsResult {

	void confirm();

	void cancel();
}
