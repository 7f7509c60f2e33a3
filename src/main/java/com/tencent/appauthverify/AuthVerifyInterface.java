/*
 * Exposes verification as one static call that hands every argument unchanged to the
 * AuthVerifyManager singleton and returns its result; the callback supplies a download component
 * and receives the result and exit requests.
 */
package com.tencent.appauthverify;

import android.content.Context;

public class AuthVerifyInterface {
	
	public static interface ICallback {
		
		public DownloadInterface getDownloadComponent();
		
		public void onNotifyResult(boolean success);
		
		public void onExitProcess();
	}
	
	public static boolean verify(Context srcContext, String url, String md5, boolean bEmulator, 
	        boolean bCheckVersion, ICallback callback) {
		
		return AuthVerifyManager.getInstance().verify(srcContext, url, md5,  
			bEmulator, bCheckVersion, callback);
	}
}
