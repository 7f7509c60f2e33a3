/*
 * Receives the device messages that BluetoothService did not handle itself, and every state
 * change; both are delivered on the main thread.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;

public interface BluetoothObserver {
	public void onReceiveMsg(BaseProtocol msg);
	public void onBluetoothState(BluetoothState btSate,Object... objs);
}
