/*
 * Holds two volatile flags, running and paused, both starting false.
 */
package com.telsarel.babyting.net.resdownloader;

public class TaskSwitch {
	private volatile boolean running = false;
	private volatile boolean paused = false;
}
