/*
 * Callbacks that a ConnectionFuture invokes when the service binding connects, passing its binder,
 * or when it drops.
 */
package com.telsarel.babyting.player.audio;

public interface AudioServiceListener {
	
	public void onClientConnect(AudioService.ClientWraper aClient);

	public void onClientDisconnect();

}
