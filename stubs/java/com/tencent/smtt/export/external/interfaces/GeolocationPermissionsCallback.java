package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 web view's answer to a page asking for the location: the origin, whether it
 * is allowed, and whether the choice is remembered (WebviewActivity, KPWebViewFrame).
 */
public interface GeolocationPermissionsCallback {

	void invoke(String origin, boolean allow, boolean retain);
}
