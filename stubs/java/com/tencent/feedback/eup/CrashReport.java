package com.tencent.feedback.eup;

import android.content.Context;

/**
 * Stand-in for the crash reporter (BeaconReport): no crash reports are collected or sent here;
 * crashes take the platform's own course.
 */
public final class CrashReport {

	private CrashReport() {
	}

	public static void initCrashReport(Context context, Object crashHandler, Object upLoadHandler,
			boolean isUpLoadProcess, CrashStrategyBean strategy) {
	}

	public static void setUserId(Context context, String userId) {
	}
}
