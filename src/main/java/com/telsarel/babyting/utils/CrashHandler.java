/*
 * Uncaught-exception handler that builds a plain-text crash report from the app version and
 * channel, device and screen data, and the full exception chain. It writes the report to a
 * timestamped file under external storage, then passes the crash on. The report steps append to
 * one shared StringBuilder in a fixed order, and a report that mentions a bad notification also
 * sets a preference flag. The previous default handler is captured when the object is constructed,
 * so the object must be created before it is installed.
 */
package com.telsarel.babyting.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	private Context mContext;
	
	/**
	 * Read during construction. The != this check in uncaughtException guards the case where this
	 * handler was already the default.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	private StringBuilder mCrashInfo = new StringBuilder(); 
	
	public CrashHandler(Context context){
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			getAppInfo();
			getDeviceInfo();
			getCrashInfo(ex);
			saveAllInfoIntoFile();
		} finally {
			if (mDefaultHandler != null && mDefaultHandler != this) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		}
	}
	
	private void getAppInfo(){
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = mContext.getPackageName();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			String versionName = pi.versionName; 
			mCrashInfo.append("应用名称:宝贝听听Android");
			mCrashInfo.append(versionName);
			mCrashInfo.append("\r\n");
			
			mCrashInfo.append("渠道号:");
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// The channel meta-data must be an integer string. Anything else throws out of this
			// method and skips the device and stack data, though the hand-off still runs.
			int channel = Integer.parseInt(appInfo.metaData.get("CHANNEL").toString().trim());
			mCrashInfo.append(channel);
			mCrashInfo.append("\r\n");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void getDeviceInfo(){
		mCrashInfo.append("型号:");
		mCrashInfo.append(Build.MODEL);
		mCrashInfo.append("\r\n");
		
		mCrashInfo.append("系统版本:Android ");
		mCrashInfo.append(Build.VERSION.RELEASE);
		mCrashInfo.append("\r\n");
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mCrashInfo.append("屏幕分辨率:");
		mCrashInfo.append(dm.widthPixels);
		mCrashInfo.append("*");
		mCrashInfo.append(dm.heightPixels);
		mCrashInfo.append("\r\n");
		
		mCrashInfo.append("density:");
		mCrashInfo.append(dm.density);
		mCrashInfo.append("\r\n");
		
		mCrashInfo.append("densityDpi:");
		mCrashInfo.append(dm.densityDpi);
		mCrashInfo.append("\r\n");
		
		mCrashInfo.append("\r\n\r\n");
		mCrashInfo.append("=========================================================");
		mCrashInfo.append("\r\n\r\n");
	}
	
	private void getCrashInfo(Throwable ex){
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		
		Throwable cause = ex.getCause();
		// Each cause is printed again on its own after the top-level trace.
		while(cause != null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		
		String result = writer.toString();
		printWriter.close();
		
		mCrashInfo.append(ex.getLocalizedMessage());
		mCrashInfo.append("\r\n\r\n");
		
		// The tabs that lead each stack frame line become CRLF breaks.
		mCrashInfo.append(result.replaceAll("\t", "\r\n"));
		handleNotificationErr();
	}

	private void handleNotificationErr() {
		// Matches against the whole accumulated report, not only this exception's text.
		if (null != mCrashInfo && mCrashInfo.toString().contains("Bad notification")) {
			SharedPreferencesUtil.putInt("key_notification_crash", 1);
		}
	}

	private void saveAllInfoIntoFile(){
		FileOutputStream fos = null;
		try{
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd-HHmmss");
			String date = sdfDate.format(new Date());
			// Two crashes in the same second share a name, and the stream then overwrites the
			// existing file.
			String fileName = "crash-" + date + ".txt";
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ "/Android/data/com.telsarel.babyting/log";
			File dir = new File(path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(mCrashInfo.toString().getBytes("UTF-8"));
			fos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != fos){
				try{
					fos.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
}
