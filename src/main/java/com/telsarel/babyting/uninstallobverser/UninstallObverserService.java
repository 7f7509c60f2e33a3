/*
 * Started service that loads a native library and, on creation, reads the current Android user's
 * serial number through reflection on API 17 and above. It then hands that serial and a fixed
 * address string to the native init method. It cannot be bound, because onBind returns null. When
 * the serial cannot be read, null is passed instead.
 */
package com.telsarel.babyting.uninstallobverser;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.telsarel.babyting.utils.KPLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//卸载监听服务，将用户序列号和打开地址交给native层
public class UninstallObverserService extends Service {
	private static final String OPEN_URL = "https://www.wenjuan.com/s/ANZjiu/";
	static {
		System.loadLibrary("babytingutil");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String strUserSerial = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			strUserSerial = getUserSerial(this);
		init(strUserSerial, OPEN_URL);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private String getUserSerial(Context aContext) {
		String result = null;
		Object userManager = aContext.getSystemService(Context.USER_SERVICE);
		if (userManager == null) {
			KPLog.d("没有UserManager");
			return result;
		}
		try {
			// Reflection reaches Process.myUserHandle and UserManager.getSerialNumberForUser. Any
			// of the four caught reflection errors is logged and leaves the result null.
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			result = String.valueOf(userSerial);
		} catch (NoSuchMethodException e) {
			KPLog.e("无用异常", e);
		} catch (IllegalArgumentException e) {
			KPLog.e("无用异常", e);
		} catch (IllegalAccessException e) {
			KPLog.e("无用异常", e);
		} catch (InvocationTargetException e) {
			KPLog.e("无用异常", e);
		}

		return result;
	}

	private synchronized native void init(String aSerial, String aURL);
}
