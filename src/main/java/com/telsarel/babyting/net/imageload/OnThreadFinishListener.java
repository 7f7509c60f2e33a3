/*
 * Argument-free callback signalling that a thread's work has finished.
 */
package com.telsarel.babyting.net.imageload;

public interface OnThreadFinishListener {
	void onFinish();
}
