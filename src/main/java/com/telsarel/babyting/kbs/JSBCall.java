/*
 * Static helpers that the JavaScript side of the Cocos2d-x activity calls to get device, package,
 * storage and network details, to change window flags, or to open network settings. Several
 * methods use the activity stored by setActivity, so it must be called first; the others use
 * BabyTingApplication.APPLICATION or Cocos2dxActivity.getContext(). When nothing is available,
 * storage queries return an empty string and the network type query returns -1, not null.
 */
package com.telsarel.babyting.kbs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.telsarel.babyting.BabyTingApplication;

import org.cocos2dx.libkbs.Cocos2dxActivity;

/**
 * Java 与 JS 交互的桥接方法
 *
 */
public class JSBCall {
    /**
     * Must be set before getVersionCode, setToolbarTranslucent, both SD card path methods or
     * setupNetwork are called, because each of them dereferences it directly.
     */
    private static Cocos2dxActivity instance = null;
    public static void setActivity(Cocos2dxActivity act) {
        instance = act;
    }
    
    /**
     * 得到deviceid
     * @return
     */
    public static String getDeviceId(){
    	// Uses the application context, so it works before setActivity has been called.
    	return android.provider.Settings.Secure.getString(BabyTingApplication.APPLICATION.getContentResolver(), 
				android.provider.Settings.Secure.ANDROID_ID);
    }
    
    /**
     * 手机类型
     * @return
     */
    public static String getDeviceModel(){
    	return android.os.Build.MODEL;
    }
    
    /**
     * 安装包版本名字
     * @return
     */
    public static String getVersionName(){
    	PackageInfo pi=null;
		try {
			pi = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(BabyTingApplication.APPLICATION.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.versionName;
    }
    /**
     * 安装包版本码
     * @return
     */
    public static String getVersionCode(){
    	String versionCode="";
    	PackageInfo pi=null;
		try {
			pi = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(instance.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Appending the int versionCode to an empty string turns, for example, 42 into "42".
		versionCode +=pi.versionCode;
		return versionCode;
    }
    
    public static void setToolbarTranslucent(final boolean isTranslucent) {  
        // Posting to the activity's main looper runs the window flag changes on the UI thread,
        // whatever thread the call comes from.
        new Handler(instance.getMainLooper()).post(new Runnable() {  
            @SuppressLint("NewApi")  
            @TargetApi(Build.VERSION_CODES.KITKAT)  
            @Override  
            public void run() {  
                // The status bar and navigation bar flags are always added or cleared together.
                if(isTranslucent){
                    instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }else{
                    instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        });
    }
    
    /**
     * 外部存储根路径，未挂载时返回空串
     * @return
     */
    public static String getOldSDCardPath(){
    	if (Environment.getExternalStorageState().equals(  
          Environment.MEDIA_MOUNTED)) {  
        	 // Both branches log the value they return, with nothing after the colon when it is
        	 // empty.
        	 Log.d("jsbcall",	"getOldSDCardPath:" + Environment.getExternalStorageDirectory().getPath());
        	 return Environment.getExternalStorageDirectory().getPath();
        } else {
    		Log.d("jsbcall", "getOldSDCardPath:");
    		return "";
        }
    }
    
    /**
     * 获取内部文件路径，通过该字符串可以保存文件到内部路径
     * 
     * @return 内部文件目录的绝对路径
     */
    public static String getInternalPath() {
    	return BabyTingApplication.APPLICATION.getFilesDir().getAbsolutePath();
    }
    
    /**
     * 得到主SDCard路径
     * @return
     */
    public static String getSDCardPathPrimary() {
    	SDCardInfo sdcardIn=SDCardInfoMap.getInstance().getSDCardInfo(SDCardUtil.SDCARD_INTERNAL);
    	// All three checks must pass: an entry exists for the internal card, its mount point is
    	// non-null, and it is mounted. The result is the mount point followed by /Android/data/,
    	// the package name and /files.
    	if(null!=sdcardIn&&null!=sdcardIn.getMountPoint()&&sdcardIn.isMounted()){
    		Log.d("jsbcall", "getSDCardPathPrimary:" + sdcardIn.getMountPoint()+"/Android/data/"+instance.getPackageName()+"/files");
    		return sdcardIn.getMountPoint()+"/Android/data/"+instance.getPackageName()+"/files";
    	}
    	else{
    		Log.d("jsbcall", "getSDCardPathPrimary:");
    		return "";
    	}
    	
    }
    
    /**
     * 得到辅助SDCARD
     * @return
     */
    public static String getSDCardPathSecondary() {
    	SDCardInfo sdcardEx=SDCardInfoMap.getInstance().getSDCardInfo(SDCardUtil.SDCARD_EXTERNAL);
    	// Same rule as the primary path, applied to the SDCARD_EXTERNAL entry; an empty string
    	// means no usable secondary card.
    	if(null!=sdcardEx&&null!=sdcardEx.getMountPoint()&&sdcardEx.isMounted()){
    		Log.d("jsbcall", "getSDCardPathSecondary:" + sdcardEx.getMountPoint()+"/Android/data/"+instance.getPackageName()+"/files");
    		return sdcardEx.getMountPoint()+"/Android/data/"+instance.getPackageName()+"/files";
    	}
    	else{
    		Log.d("jsbcall", "getSDCardPathSecondary:");
    		return "";
    	}
    	
    }
    /**
     * 得到当前网络类型
     * @return
     */
    public static int getCurrentNetworkType() {
        // -1 means no network. It is kept when the connectivity service is missing, no network is
        // active, or the active one is not available; otherwise the ConnectivityManager type
        // constant is returned.
        int netType = -1;
        ConnectivityManager cm = (ConnectivityManager)BabyTingApplication.APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo network=cm.getActiveNetworkInfo();
                if(network!=null&&network.isAvailable()){
                    netType=network.getType();
                }
            }
            return netType;
    }
    /**
     * 得到网络名字
     * @return
     */
    public static String getNetworkName() {
    	int networkType = getCurrentNetworkType();
        String strNetworkType = "None";

        // Mobile, MMS, SUPL, DUN and HIPRI all map to "2G/3G"; Wi-Fi, WiMAX and Ethernet map to
        // "wifi"; -1 and any other type stay "None".
        switch (networkType) {
        case -1:
            strNetworkType = "None";
            break;

        case ConnectivityManager.TYPE_MOBILE:
            strNetworkType = "2G/3G";
            break;

        case ConnectivityManager.TYPE_WIFI:
            strNetworkType = "wifi";
            break;

        case ConnectivityManager.TYPE_MOBILE_MMS:
            strNetworkType = "2G/3G";
            break;

        case ConnectivityManager.TYPE_MOBILE_SUPL:
            strNetworkType = "2G/3G";
            break;

        case ConnectivityManager.TYPE_MOBILE_DUN:
            strNetworkType = "2G/3G";
            break;

        case ConnectivityManager.TYPE_MOBILE_HIPRI:
            strNetworkType = "2G/3G";
            break;

        case ConnectivityManager.TYPE_WIMAX:
        case ConnectivityManager.TYPE_ETHERNET:
            strNetworkType = "wifi";
            break;
        default:break;
        }
        return strNetworkType;
    }
    
    

    /**
     * 跳转网络设置
     */
    public static void setupNetwork(){
    	final Intent intent;
        // Above API 10 the standard wireless settings action is used; on older releases the
        // settings app's WirelessSettings component is named directly with a VIEW action.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

        } else {
            intent = new Intent();
            final ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");

            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }

        instance.startActivity(intent);
    }
    
    
}
