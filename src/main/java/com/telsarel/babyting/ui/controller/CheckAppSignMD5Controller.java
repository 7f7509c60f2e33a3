/*
 * Computes an uppercase hex MD5 fingerprint of the app's first signing certificate and caches it
 * in the static MD5_KEY. The fingerprint is computed only when the native checkMD5 returns a
 * positive code for the version name, package name and certificate bytes; otherwise the key stays
 * empty. initWithActivity and getMD5KeyPublic both fill the cache while it is null or empty, so an
 * empty result is recomputed on the next call. initWithActivity also stores the activity that
 * showPircyErrorDialog later uses to build its dialog.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.utils.KPLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CheckAppSignMD5Controller {
	
	private static CheckAppSignMD5Controller instance;
	/**
	 * Empty means the fingerprint has not been computed yet, or the last attempt produced nothing.
	 */
	public static String MD5_KEY = "";

	/**
	 * Set by initWithActivity; the dialog is never shown until this is set.
	 */
	private Activity mActivity;
	/**
	 * Once created, it stays non-null and blocks a second dialog.
	 */
	private InfoDialog mPircyErrorDialog = null;

	private CheckAppSignMD5Controller(){};
	
	public static CheckAppSignMD5Controller getInstance() {
		if (instance == null)
			instance = new CheckAppSignMD5Controller();
		return instance;
	}
	
	/**
	 * Returns this so calls can be chained.
	 */
	public CheckAppSignMD5Controller initWithActivity(Activity aActivity) {
		this.mActivity = aActivity;
		check();
		return this;
	}
	
	private void check() {
		if (MD5_KEY == null || MD5_KEY.equals("")) {
			MD5_KEY = getMD5Key(mActivity);
		}
		if (MD5_KEY != null && "".equals(MD5_KEY)) {
		}
	};
	
	public String getMD5KeyPublic(Context aContext) {
		if (MD5_KEY == null || "".equals(MD5_KEY)) {
			initMD5Key(aContext);
		}
		return MD5_KEY;
	}
	
	private void initMD5Key(Context aContext) {
		MD5_KEY = getMD5Key(aContext);
	}

	/**
	 * Any failure, such as package lookup, certificate parsing or digesting, is logged and yields
	 * "".
	 */
	private String getMD5Key(Context aContext) {
		String character_sn = "";
		ByteArrayInputStream bais = null;
		try {
			CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
			PackageManager iManager = aContext.getPackageManager();
			String iPackageName = aContext.getPackageName();
			PackageInfo localPackageInfo = iManager.getPackageInfo(iPackageName, PackageManager.GET_SIGNATURES);
			// Only the first signature is checked.
			Signature localSignature = localPackageInfo.signatures[0];
			String appVersionName = (iManager.getPackageInfo(iPackageName, 0)).versionName;
			
			byte[] signatureBytes = localSignature.toByteArray();
			bais = new ByteArrayInputStream(signatureBytes);
			// Parses the signature bytes as an X.509 certificate; its encoded form is passed to
			// checkMD5 and hashed below.
			X509Certificate x509cert = (X509Certificate)certificatefactory.generateCertificate(bais);
			
			byte[] cert = x509cert.getEncoded();

			//检查MD5
			int retCode = checkMD5(appVersionName.getBytes("UTF-8"),
					iPackageName.getBytes("UTF-8"), cert);
			
			// A code of 0 or below leaves the result as "".
			if (retCode > 0) {
				// 算签名，获取证书并进行MD5
				char[] hex = "0123456789abcdef".toCharArray();
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(cert);
				byte[] digest = md.digest();
				StringBuilder hval = new StringBuilder(2 * digest.length);
				for (byte b : digest) {
					// Masking turns the signed byte into 0–255; the high nibble comes from >> 4
					// and the low one from & 0x0F. For example, byte -1 becomes 255, which is
					// "ff". A 16-byte digest gives 32 characters.
					int i = b & 0xFF;
					hval.append(hex[i >> 4]).append(hex[i & 0x0F]);
				}
				character_sn = hval.toString();
				// For example, "ff" becomes "FF".
				character_sn = character_sn.toUpperCase();
			}

		} catch (Exception ex) {
			KPLog.e("获取MD5出错", ex);
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					
				}
			}
		}
		return character_sn;
	}
	
    /**
     * Implemented in native code; its return value decides whether getMD5Key produces a
     * fingerprint.
     */
    private native int checkMD5(byte[] versionName, byte[] packageName, byte[] cert);

    
    /** 如果正版校验失败,弹出框. */
	public void showPircyErrorDialog() {
		// Only the first call builds the dialog; later calls do nothing.
		boolean iIsShow = mPircyErrorDialog == null;// 没有对话框的时候显示
		if (iIsShow && mActivity != null) {
			// The dialog cannot be cancelled or dismissed by touching outside it, so the OK button
			// is the only way out.
			mPircyErrorDialog = new InfoDialog(mActivity).setCancelable(false)
					.setCanceledOnTouchOutside(false).setInfo("您被忽悠了，当时使用的是盗版的宝贝听听，请去官网下载正版软件。").setBtnText("去官网")
					.setOKListener(new InfoDialog.InfoDialogListener() {
						@Override
						public void onOkClick(Object aExtra) {
							// Tries to open the browser. The finally block terminates the
							// application whether or not the activity starts.
							try{							
								final Intent iBrowserIntent = new Intent(Intent.ACTION_VIEW);
								iBrowserIntent.setData(Uri.parse("http://download.example/proxy.php?type=134"));
								iBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								mActivity.startActivity(iBrowserIntent);
							}catch (Exception aE) {
								KPLog.w(aE);
							}finally{
								mActivity.getApplication().onTerminate();
							}
						}
					});
			if (!mPircyErrorDialog.isShowing()) {
				mPircyErrorDialog.show();
			}
		}
	}
}
