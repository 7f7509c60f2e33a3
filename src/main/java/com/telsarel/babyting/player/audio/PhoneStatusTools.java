/*
 * Registers a phone state listener through reflection on each telephony service it can find, so
 * call events also arrive on dual-SIM devices. It tries the standard manager, a service named
 * phone2, and the manager returned by the static MSimTelephonyManager.getDefault. An exception in
 * one block is logged and skips only the rest of that block.
 */
package com.telsarel.babyting.player.audio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telsarel.babyting.utils.KPLog;

import java.lang.reflect.Method;

public class PhoneStatusTools {
	
	static final String TAG = "PhoneStatusTools";
	public static void listen(Context context, PhoneStateListener listener,
			int events) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				// Calls run in order and the first exception ends the block: if listen works but
				// listenGemini is absent, getMethod throws, the second listenGemini is never
				// tried, and the listener stays registered through listen.
				invokeMethod(tm, "listen", new Class<?>[] {
						PhoneStateListener.class, int.class }, new Object[] {
						listener, events });
				invokeMethod(tm, "listenGemini", new Class<?>[] { int.class,
						PhoneStateListener.class, int.class }, new Object[] {
						0, listener, events });
				invokeMethod(tm, "listenGemini", new Class<?>[] { int.class,
						PhoneStateListener.class, int.class }, new Object[] {
						1, listener, events });
			} catch (Exception e) {
				KPLog.d(TAG, "1 listen Exception", e);
			}
		}

		// 双卡手机的第二个电话服务
		tm = null;
		try {
			// getSystemService returns null for a name it does not know, which skips the next
			// block; a wrong type throws ClassCastException, which is caught here.
			tm = (TelephonyManager) context.getSystemService("phone2");
		} catch (Exception e) {

		}
		if (tm != null) {
			try {
				invokeMethod(tm, "listen", new Class<?>[] {
						PhoneStateListener.class, int.class }, new Object[] {
						listener, events });
				invokeMethod(tm, "listenGemini", new Class<?>[] { int.class,
						PhoneStateListener.class, int.class }, new Object[] {
						0, listener, events });
				invokeMethod(tm, "listenGemini", new Class<?>[] { int.class,
						PhoneStateListener.class, int.class }, new Object[] {
						1, listener, events });
			} catch (Exception e) {
				KPLog.d(TAG, "2 listen Exception", e);
			}
		}

		try {
			// 双卡手机
			Object telephonyManager = invokeStaticMethod(
					"android.telephony.MSimTelephonyManager", "getDefault",
					null, null);
			invokeMethod(telephonyManager, "listen", new Class<?>[] {
					PhoneStateListener.class, int.class }, new Object[] {
					listener, events });
		} catch (Exception e) {
			KPLog.d(TAG, "3 listen Exception", e);
		}

	}
	
	/**
	 * getMethod finds only public methods, inherited ones included, by exact parameter types, so
	 * int.class must match an int parameter; invoke unboxes the Integer passed in args.
	 */
	public static Object invokeMethod(Object owner, String methodName,
			Class<?>[] argsClass, Object[] args) throws Exception {
		Class<?> ownerClass = owner.getClass();
		Method method = ownerClass.getMethod(methodName, argsClass);
		method.setAccessible(true);
		return method.invoke(owner, args);
	}

	/**
	 * getDeclaredMethod finds only methods declared on that class itself, and invoke ignores its
	 * receiver for a static method. The argument values come before the types here, the reverse of
	 * invokeMethod.
	 */
	public static Object invokeStaticMethod(String className,
			String methodName, Object[] args, Class<?>[] argsClass)
			throws Exception {
		Class<?> cls = Class.forName(className);
		return cls.getDeclaredMethod(methodName, argsClass).invoke(cls,
				args);
	}

}
