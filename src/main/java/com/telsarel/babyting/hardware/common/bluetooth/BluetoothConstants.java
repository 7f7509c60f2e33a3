/*
 * Holds three fixed strings, an address value and two device names.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

public class BluetoothConstants {
	public final static String DEVICE_ADDRESS="54:54:48";
	public static final String DEVICE_NAME = "MiaoMiao";
	public static final String DEVICE_NAME2 = "QQ mm";
}
