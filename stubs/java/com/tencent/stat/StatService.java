package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the MTA analytics service (MTAReport: sessions, pages, custom and key-value events,
 * game users). No analytics are collected or sent here: every report is dropped.
 */
public final class StatService {

	private StatService() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void stopSession() {
	}

	public static void trackBeginPage(Context context, String page) {
	}

	public static void trackEndPage(Context context, String page) {
	}

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}

	public static void trackCustomBeginEvent(Context context, String eventId, String... args) {
	}

	public static void trackCustomEndEvent(Context context, String eventId, String... args) {
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}

	public static void reportGameUser(Context context, StatGameUser user) {
	}
}
