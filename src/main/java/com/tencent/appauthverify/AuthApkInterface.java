/*
 * Declares the callback for a code request result and forwards request and write to the
 * AuthApkManager singleton; both forwarding methods are private, so only code inside this class
 * can call them.
 */
package com.tencent.appauthverify;

import android.content.Context;

public class AuthApkInterface {
	
    public static interface ICallback {
		
		public  void onRequestCodeResult(boolean result);
	}
	 
    private void request(Context ctx,String url, String globalKey, boolean bWrite2Private, ICallback cb) {
		AuthApkManager.getInstance().request(ctx,url, globalKey, bWrite2Private, cb);
		
    }

    private boolean write(String pkgName) {
    	return AuthApkManager.getInstance().write(pkgName);
    }

}
