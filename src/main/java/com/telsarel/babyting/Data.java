package com.telsarel.babyting;

/**
 * Process-wide state: whether a foreground session of the app is running.
 */
public class Data {

	private static volatile boolean mAlive = false;

	public static boolean isAlive() {
		return mAlive;
	}

	public static void setAlive(boolean alive) {
		mAlive = alive;
	}
}
