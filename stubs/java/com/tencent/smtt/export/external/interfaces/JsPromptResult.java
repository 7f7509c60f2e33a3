package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 web view's answer to a JavaScript prompt(): confirm(String) hands the value
 * back to the page as prompt()'s return value; this carries the JS bridge of BabytingJSSDK.
 */
public interface JsPromptResult extends JsResult {

	void confirm(String result);
}
