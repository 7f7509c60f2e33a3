package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view's value callback: the file chooser hands the chosen file's Uri,
 * or null when nothing was chosen, to the page (WebviewActivity).
 */
public interface ValueCallback<T> {

	void onReceiveValue(T value);
}
