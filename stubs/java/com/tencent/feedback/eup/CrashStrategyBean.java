package com.tencent.feedback.eup;

/**
 * Stand-in for the crash reporter's strategy (BeaconReport sets it through its short-named
 * setters). No crash reporter runs here, so the values are not kept.
 */
public class CrashStrategyBean {

	public void a(boolean value) {
	}

	public void a(int value) {
	}

	public void a(String value) {
	}

	public void b(int value) {
	}

	public void c(int value) {
	}

	public void d(boolean value) {
	}

	public void e(int value) {
	}

	public void f(int value) {
	}
}
