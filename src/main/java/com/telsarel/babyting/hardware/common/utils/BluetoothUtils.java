package com.telsarel.babyting.hardware.common.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.IBinder;

import com.telsarel.babyting.utils.KPLog;

import java.lang.reflect.Method;

/**
 * Bluetooth calls the public API hides: pairing and the A2DP audio link to the story machine. Each
 * returns false when the call fails.
 */
public class BluetoothUtils {

	/**
	 * Starts pairing with the device; true when the request was accepted.
	 */
	public static boolean createBond(BluetoothDevice device) {
		try {
			return device.createBond();
		} catch (Exception e) {
			KPLog.w(e);
			return false;
		}
	}

	/**
	 * Calls the hidden connect(BluetoothDevice) of a profile proxy such as BluetoothA2dp.
	 */
	public static boolean connect(Class<?> btClass, BluetoothProfile proxy, BluetoothDevice device) {
		try {
			Method connect = btClass.getMethod("connect", BluetoothDevice.class);
			connect.setAccessible(true);
			Object result = connect.invoke(proxy, device);
			return result instanceof Boolean && (Boolean) result;
		} catch (Exception e) {
			KPLog.w(e);
			return false;
		}
	}

	/**
	 * A2DP before the profile proxy existed (API 10 and lower): the a2dp system service's
	 * connectSink.
	 */
	public static boolean connA2dp(BluetoothDevice device) {
		try {
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");
			IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class)
					.invoke(null, "bluetooth_a2dp");
			Class<?> stub = Class.forName("android.bluetooth.IBluetoothA2dp$Stub");
			Object a2dp = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
			Object result = a2dp.getClass().getMethod("connectSink", BluetoothDevice.class).invoke(a2dp, device);
			return result instanceof Boolean && (Boolean) result;
		} catch (Exception e) {
			KPLog.w(e);
			return false;
		}
	}
}
