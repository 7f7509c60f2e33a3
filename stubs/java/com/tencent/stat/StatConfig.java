package com.tencent.stat;

/** Stand-in for the MTA analytics settings (MTAReport): no analytics run here, nothing to set. */
public final class StatConfig {

	private StatConfig() {
	}

	public static void setDebugEnable(boolean debug) {
	}

	public static void setSessionTimoutMillis(int millis) {
	}

	public static void setXGProMode(boolean enable) {
	}
}
