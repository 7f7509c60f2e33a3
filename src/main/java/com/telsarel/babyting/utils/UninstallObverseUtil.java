/*
 * Passes the current user's serial number to native code in the babytingutil library, which is
 * loaded when the class initializes. The uninstall state is reported through a provider the caller
 * supplies. The serial is read once in the constructor, only on API 17 and later; otherwise, or
 * when reflection fails, it stays null and initObverse passes null on.
 */
package com.telsarel.babyting.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UninstallObverseUtil {
	
	private ObverserProvider mObverserProvider = null;
	private String mUserSerial = null; 
	public UninstallObverseUtil(Context ctx,ObverserProvider provider){
		mObverserProvider = provider;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){			
			mUserSerial = getUserSerial(ctx);
		}	
	}
	/** 通过反射取得当前用户的序列号，失败时返回null */
	private String getUserSerial(Context ctx) {
		String serial = null;
		Object userManager = ctx.getSystemService(Context.USER_SERVICE);
		if(userManager == null){
			KPLog.d("没有UserManager");
			return null;
		}
		Method myUserHandle, getSerialNumberForUser;
		try {
			myUserHandle = Process.class.getMethod("myUserHandle");
			// myUserHandle is static, so the receiver passed to invoke is ignored.
			Object userHandle = myUserHandle.invoke(Process.class);

			// Looks the method up with the handle's runtime class as the parameter type.
			getSerialNumberForUser = userManager.getClass().getMethod(
					"getSerialNumberForUser", userHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager,
					userHandle);
			serial = String.valueOf(userSerial);
		} catch (NoSuchMethodException e) {
			// Each reflection failure is only logged, and serial stays null.
			KPLog.e("无用异常", e);
		} catch (IllegalArgumentException e) {
			KPLog.e("无用异常", e);
		} catch (IllegalAccessException e) {
			KPLog.e("无用异常", e);
		} catch (InvocationTargetException e) {
			KPLog.e("无用异常", e);
		} 
		
		return serial;
	}
	
	private synchronized native void initNative(String userstr);
	public static synchronized native boolean isProcessExist();
	
	public void initObverse(){
		initNative(mUserSerial);
	}
	
	public int isAppUninstall(){
		// Needs the non-null provider given to the constructor.
		return mObverserProvider.getUninstallState();
	}
	
	public static interface ObverserProvider{
		public int getUninstallState();
	}
	
	static{
		System.loadLibrary("babytingutil");
	}
}
