/*
 * States reported to observers. BT_DEF is both the initial value and the value BluetoothManager
 * resets to on each open.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

public enum BluetoothState {
	BT_DEF,BT_NO_FOUND,BT_OPEN_SUC,BT_OPEN_FAL,BT_DEVS_ZERO,BT_CONN_SUC,BT_CONN_FAL
	,BT_CONN_COS,BT_CONN_ERROR,BT_CLOSE,BT_BOND_FAL;
}
