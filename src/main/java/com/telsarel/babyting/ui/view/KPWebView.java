/*
 * Wraps the SDK WebView so that each of its three constructors removes the JavaScript interfaces
 * named searchBoxJavaBridge_, accessibility and accessibilityTraversal on API 11 and up. It also
 * catches exceptions thrown while the superclass handles or intercepts touches and logs them
 * instead of letting them propagate.
 */
package com.telsarel.babyting.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

/**
 * 解决在android3.0及以上平台使用addJavascriptInterface漏洞
 */
public class KPWebView extends WebView {

	public KPWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fixWebView();
	}

	public KPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fixWebView();
	}

	public KPWebView(Context context) {
		super(context);
		fixWebView();
	}

	/**
	 * If the superclass throws, the touch is reported as unhandled (false) and the view keeps
	 * running.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean iReturn = false;
		try {
			iReturn = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iReturn;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean iReturn = false;
		try {
			iReturn = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iReturn;
	}

	@TargetApi(11)
	private void fixWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
	}
}
