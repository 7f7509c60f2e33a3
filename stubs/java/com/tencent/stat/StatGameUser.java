package com.tencent.stat;

/**
 * Stand-in for the MTA analytics game-user record (MTAReport fills it and reports it). Reports
 * are dropped here, so the values are not kept.
 */
public class StatGameUser {

	public void setAccount(String account) {
	}

	public void setLevel(String level) {
	}

	public void setWorldName(String worldName) {
	}
}
