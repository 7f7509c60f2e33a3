package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 web view's chrome client interface; the app only uses its callback for
 * leaving a full-screen (video) view (WebviewActivity).
 */
public interface IX5WebChromeClient {

	/** Tells the web view that the full-screen view was closed. */
	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
