/*
 * Central entry point for fetching, installing and launching APKs, kept as one lazily created
 * shared instance. Downloads are wrapped in tasks and handed to ApkDownloadLimiter. Each progress
 * event goes first to a notification listener, then to every registered listener. Buttons in the
 * download notification send broadcasts back to an inner receiver, which pauses, restarts or
 * installs through the same limiter and install methods. A second receiver watches for package
 * installs, then deletes the cached archive and clears the notification for that package.
 */
package com.telsarel.babyting.net.apkdownloader;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.notification.BabyTingNotifyManager;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ApkManager
{
	/**
	 * Created only by getInstance, so the constructor, and with it the receiver registration, runs
	 * once per process.
	 */
	protected static ApkManager mInstance;
	
	public static final int DOWNLOAD_PAUSE_ACTION = 100;
	public static final int DOWNLOAD_START_ACTION = 101;
	public static final int DOWNLOAD_SUCCESS_ACTION = 102;
	
	public enum InstalledStatus
	{
		Installed,
		Not_Installed,
		Upgrade
	}
	
	/**
	 * Extra observers of every download started through downloadApk(Context, ApkInfo,
	 * NotifyParam). Access is synchronized on the list itself, both here and in the forwarding
	 * callbacks.
	 */
	private ArrayList<ApkDownloadTask.ApkDownloadListener> mApkDownloadListeners = new ArrayList<ApkDownloadTask.ApkDownloadListener>();
	
	protected DownloadBroadcastReceiver mDownloadReceiver;
	
	protected PackageInstallReceiver mInstallReceiver;

	public void addDownloadListener(ApkDownloadTask.ApkDownloadListener iListener)
	{
		synchronized (mApkDownloadListeners)
		{
			mApkDownloadListeners.add(iListener);
		}
	}
	
	public void removeDownloadListener(ApkDownloadTask.ApkDownloadListener iListener)
	{
		synchronized (mApkDownloadListeners)
		{
			mApkDownloadListeners.remove(iListener);
		}
	}
	
	/**
	 * Registers both receivers on the application context, so they live as long as the process.
	 * Passing the permission string means only senders holding that permission get their
	 * broadcasts delivered.
	 */
	protected ApkManager()
	{
		//注册应用安装和卸载广播
		if(mInstallReceiver == null)
		{
			mInstallReceiver = new PackageInstallReceiver();
			IntentFilter filter = new IntentFilter();   
			filter.addDataScheme("package");
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			
			BabyTingApplication.APPLICATION.registerReceiver(mInstallReceiver, filter, 
					"com.telsarel.babyting.permission.APK_DOWNLOAD", null); 
		}
		
		//注册下载进度通知点击事件广播
		if(mDownloadReceiver == null)
		{
			mDownloadReceiver = new DownloadBroadcastReceiver();
			IntentFilter downloadFilter = new IntentFilter();
			downloadFilter.addAction(DownloadBroadcastReceiver.ON_NOTIFICATION_DOWNLOAD_START);//开始下载消息通知按钮
			downloadFilter.addAction(DownloadBroadcastReceiver.ON_NOTIFICATION_DOWNLOAD_PAUSE);//暂停下载消息通知按钮
			downloadFilter.addAction(DownloadBroadcastReceiver.ON_NOTIFICATION_DOWNLOAD_SUCCESS);//下载成功消息通知按钮
			
			BabyTingApplication.APPLICATION.registerReceiver(mDownloadReceiver,downloadFilter, 
					"com.telsarel.babyting.permission.APK_DOWNLOAD", null); 
		}
	}
	
	/**
	 * Download description passed through intents and parcels. Identity rests on the package name
	 * alone, so two infos for the same package but different versions or URLs count as equal and
	 * share a hash.
	 */
	public static class ApkInfo implements Parcelable
	{
		public String mPackageName = "";//应用包名
		public String mAppName = "";//应用名
		public String mDownloadUrl="";//下载地址
		public String mFileName="";//下载的文件名
		public int mVersionCode;//下载版本
		
		public ApkInfo(){}
		/**
		 * Reads fields in exactly the order writeToParcel writes them (name, app name, version,
		 * URL, file name). Reordering either side corrupts every unparcelled instance.
		 */
		public ApkInfo(Parcel source)
		{
			mPackageName = source.readString();
			mAppName = source.readString();
			mVersionCode = source.readInt();
			mDownloadUrl = source.readString();
			mFileName = source.readString();
		}
		
		@Override
        public boolean equals(Object o)
        {
	        if(o != null && o instanceof ApkInfo)
	        {
	        	return mPackageName.equals(((ApkInfo)o).mPackageName);
	        }
	        
	        return false;
        }
		
		@Override
        public int hashCode()
        {
	        return mPackageName.hashCode();
        }
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mPackageName);
			dest.writeString(mAppName);
			dest.writeInt(mVersionCode);
			dest.writeString(mDownloadUrl);
			dest.writeString(mFileName);
		}
		public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
			
			@Override
			public ApkInfo[] newArray(int size) {
				return new ApkInfo[size];
			}
			
			@Override
			public ApkInfo createFromParcel(Parcel source) {
				return new ApkInfo(source);
			}
		};	
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two managers, which would register
	 * the receivers twice.
	 */
	public static synchronized ApkManager getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new ApkManager();
		}
		
		return mInstance;
	}
	
	/**
	 * Runs the download with a notification listener for the given context and parameters. Each
	 * callback is forwarded first to that notification listener and then, under the list lock, to
	 * every registered listener. Returns whatever the limiter reports for the submission.
	 */
	public boolean downloadApk(Context context, ApkInfo iInfo, NotifyParam iParam)
	{
		ApkDownloadTask iTask = new ApkDownloadTask(iInfo);
		
		final Context iContext = context;
		final NotifyParam iNotifyParam = iParam;
		final NotifyDownloadListener notifyListener = new NotifyDownloadListener(iContext, iNotifyParam);
		
		iTask.setApkDownloadListener(new ApkDownloadTask.ApkDownloadListener() {
			
			@Override
			public void onDownloadWait(ApkInfo iInfo)
			{
				notifyListener.onDownloadWait(iInfo);
				
				synchronized (mApkDownloadListeners)
				{
					for(ApkDownloadTask.ApkDownloadListener listener : mApkDownloadListeners)
					{
						listener.onDownloadWait(iInfo);
					}
				}
			}
			
			@Override
			public void onDownloadSuccess(ApkInfo iInfo, File apkFile)
			{
				notifyListener.onDownloadSuccess(iInfo, apkFile);
				
				synchronized (mApkDownloadListeners)
				{
					for(ApkDownloadTask.ApkDownloadListener listener : mApkDownloadListeners)
					{
						listener.onDownloadSuccess(iInfo, apkFile);
					}
				}
			}
			
			@Override
			public void onDownloadRestart(ApkInfo iInfo)
			{
				notifyListener.onDownloadRestart(iInfo);
				
				synchronized (mApkDownloadListeners)
				{
					for(ApkDownloadTask.ApkDownloadListener listener : mApkDownloadListeners)
					{
						listener.onDownloadRestart(iInfo);
					}
				}
			}
			
			@Override
			public void onDownloadPaused(ApkInfo iInfo)
			{
				notifyListener.onDownloadPaused(iInfo);
				
				synchronized (mApkDownloadListeners)
				{
					for(ApkDownloadTask.ApkDownloadListener listener : mApkDownloadListeners)
					{
						listener.onDownloadPaused(iInfo);
					}
				}
			}
			
			@Override
			public void onDownloading(ApkInfo iInfo, float progress)
			{
				notifyListener.onDownloading(iInfo, progress);
				
				synchronized (mApkDownloadListeners)
				{
					for(ApkDownloadTask.ApkDownloadListener listener : mApkDownloadListeners)
					{
						listener.onDownloading(iInfo, progress);
					}
				}
					
			}
			
			@Override
			public void onDownloadFail(ApkInfo iInfo, String msg)
			{
				notifyListener.onDownloadFail(iInfo, msg);
				
				synchronized (mApkDownloadListeners)
				{
					for(ApkDownloadTask.ApkDownloadListener listener : mApkDownloadListeners)
					{
						listener.onDownloadFail(iInfo, msg);
					}
				}
			}
		});
		
		return ApkDownloadLimiter.getInstance().submitTask(iTask);
	}
	
	/**
	 * Unlike the other overload, only the given listener is attached, so no notification is shown
	 * and registered listeners are not told of this download.
	 */
	public boolean downloadApk(ApkInfo iInfo, ApkDownloadTask.ApkDownloadListener iListener)
	{
		ApkDownloadTask iTask = new ApkDownloadTask(iInfo);
		iTask.setApkDownloadListener(iListener);
		
		return ApkDownloadLimiter.getInstance().submitTask(iTask);
	}
	
	/**
	 * Builds the broadcast behind a notification button. The action tells
	 * DownloadBroadcastReceiver to pause, start or install, and the ApkInfo travels in the extras
	 * under BROADCAST_BUNDLE. Any other code gets a launcher-style intent.
	 */
	public  synchronized PendingIntent getDownloadNotificationIntent(Context context, int orientIntent, ApkInfo param)
	{    
		Intent intent = new Intent();
		
		if(param != null)
		{
			intent.putExtra(DownloadBroadcastReceiver.BROADCAST_BUNDLE,
					param);
		}
		
		switch (orientIntent) {
		case DOWNLOAD_START_ACTION:
			intent.setAction(DownloadBroadcastReceiver.ON_NOTIFICATION_DOWNLOAD_START);
			break;
		case DOWNLOAD_PAUSE_ACTION:
			intent.setAction(DownloadBroadcastReceiver.ON_NOTIFICATION_DOWNLOAD_PAUSE);
			break;
		case DOWNLOAD_SUCCESS_ACTION:
			intent.setAction(DownloadBroadcastReceiver.ON_NOTIFICATION_DOWNLOAD_SUCCESS);
			break;
		default:
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			break;
		}
		// 此处加入 当系统不停的发送intent时候pendingintent不会产生覆盖
		return PendingIntent.getBroadcast(context,
				(int) (System.currentTimeMillis() & 0xfffffff), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Opens the system installer on the downloaded file only when the required version is not
	 * already present. Otherwise it launches the app. In both cases it then cancels the
	 * notification keyed by the package name.
	 */
	public synchronized void installApk(Context iContext, ApkInfo iInfo)
	{
		if (iContext != null && iInfo != null)
		{
			// With mVersionCode 6 and version 5 installed, this is false and the installer path
			// runs. With mVersionCode 0 or below, any installed version counts.
			if (!checkInstalled(iContext, iInfo.mPackageName, iInfo.mVersionCode))
			{
				// A missing file is skipped silently. The notification is still cancelled below.
				final File iFile  = ApkDownloadTask.getApkDownloadedFile(iInfo.mFileName);
				if(iFile != null && iFile.exists())
				{
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application
					// from the receiver, start the installer. The read grant lets the installer
					// open the content URI returned by getApkUri.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String type = "application/vnd.android.package-archive";
					intent.setDataAndType(getApkUri(iContext, iFile), type);
					iContext.startActivity(intent);
				}
			}
			else 
			{
				startApp(iContext, iInfo.mPackageName);
			}
			
			BabyTingNotifyManager.getInstance().cancel(iInfo.mPackageName);
		}
	}
	
	/**
	 * Unknown packages throw NameNotFoundException, which is logged and turned into false. Null or
	 * empty names return false without a lookup.
	 */
	public synchronized boolean checkInstalled(Context iContext, String iPackageName, int iVersion)
	{
		boolean isInstalled = false;
		
		if(iContext != null && iPackageName != null && iPackageName.length() > 0)
		{
			PackageInfo iInfo;
			try
			{
				iInfo = iContext.getPackageManager().getPackageInfo(iPackageName, 0);
				if(iInfo != null)
				{
					if(iVersion > 0)
					{
						isInstalled = iInfo.versionCode >= iVersion;
					}
					else
					{
						isInstalled = true;
					}
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		return isInstalled;
	}
	
	/**
	 * Compares the wanted version with the installed one. For example, wanted 6 over installed 5
	 * gives Upgrade, while wanted 5 or lower gives Installed. An absent package, or null or empty
	 * input, gives Not_Installed.
	 */
	public synchronized static InstalledStatus checkInstalledStatus(Context context,String packageName,int versionCode) {
		if(context != null && packageName != null && packageName.length() > 0){
			PackageInfo iInfo;
			try {
				iInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				if (iInfo != null) {
					return versionCode>iInfo.versionCode?InstalledStatus.Upgrade:InstalledStatus.Installed;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return InstalledStatus.Not_Installed;
	}
	
	/**
	 * Presence only: any installed version returns true, and lookup failures return false.
	 */
	public static synchronized boolean isInstalled(Context context,String packageName) {
		if(context != null && packageName != null && packageName.length() > 0){
			PackageInfo iInfo;
			try {
				iInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				if (iInfo != null) {
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}
	
	/**
	 * Opens the installer for the cached archive named by getApkFilePath when the package is
	 * missing or older. Both Upgrade and Not_Installed proceed.
	 */
	public synchronized void installApk(Context context,String packageName,int versionCode) {
		if(context != null && packageName != null && packageName.length() > 0){
			
			if (checkInstalledStatus(context, packageName,versionCode)!=InstalledStatus.Installed) {
				File apkFile = new File(getApkFilePath(packageName, versionCode));
				// Requires more than 1000 bytes, so an empty or tiny file is never handed to the
				// installer.
				if(apkFile != null && apkFile.exists() && apkFile.length()>1000){
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String type = "application/vnd.android.package-archive";
					intent.setDataAndType(getApkUri(context, apkFile), type);
					context.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Reads the package name and version from the archive itself, then installs unless that
	 * version or newer is already present. An unreadable archive yields null and nothing happens.
	 * Any exception is swallowed.
	 */
	public synchronized void installApk(Context context,File apkFile) {
		if(context != null && apkFile != null && apkFile.exists() && apkFile.length()>1000){
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if (packageInfo !=null) {
					if (checkInstalledStatus(context, packageInfo.packageName, packageInfo.versionCode)!=InstalledStatus.Installed) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						String type = "application/vnd.android.package-archive";
						intent.setDataAndType(getApkUri(context, apkFile), type);
						context.startActivity(intent);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * A package without a launcher entry returns silently. NEW_TASK is needed because the caller
	 * may not be an activity.
	 */
	public static synchronized void startApp(Context context,String packageName) {
		if(context != null && packageName != null && packageName.length()>0){
			Intent iIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// 没有启动入口的应用返回null
			if (iIntent == null) {
				return;
			}
			iIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iIntent);
		}
	}
	/**
	 * The archive's address for the installer: from Android 7.0 a content URI of the app's
	 * FileProvider, as a file address is refused there.
	 */
	private static Uri getApkUri(Context context, File apkFile) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
				context.getPackageName() + ".fileprovider", apkFile) : Uri.fromFile(apkFile);
	}
	
	//获取apk缓存路径
	public static synchronized String getApkFilePath(String packageName,int version) {
		return  FileUtils.getDeviceStorage().getApkCachePath()+"/"+packageName+"_"+version+".apk";
	}
	
	/**
	 * Receives the broadcasts built by getDownloadNotificationIntent. As an inner class it calls
	 * the enclosing manager's installApk directly.
	 */
	class DownloadBroadcastReceiver  extends BroadcastReceiver
	{
		public static final String ON_NOTIFICATION_DOWNLOAD_START = "on_notification_download_start";
		public static final String ON_NOTIFICATION_DOWNLOAD_PAUSE = "on_notification_download_pause";
		public static final String ON_NOTIFICATION_DOWNLOAD_SUCCESS = "on_notification_download_success";

		/**
		 * Extras key under which the ApkInfo is stored and later read back as a Parcelable.
		 */
		public static final String BROADCAST_BUNDLE = "download_notify_param";
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent !=null) {
				onNotificationBtnClick(intent.getAction(),intent.getExtras());
			}
		}
		
		//处理通知栏消息
		private void onNotificationBtnClick(String action,Bundle iBundle)
		{
			try
			{
				if(action != null && iBundle != null)
				{
					ApkInfo iParam = (ApkInfo)iBundle.getParcelable(BROADCAST_BUNDLE);
					if(iParam != null)
					{
						if(action.equals(ON_NOTIFICATION_DOWNLOAD_PAUSE))
						{
							// Pause and restart are matched by the ApkInfo, so only its package
							// name decides which task is affected.
							ApkDownloadLimiter.getInstance().pauseTask(iParam);
						}
						else if(action.equals(ON_NOTIFICATION_DOWNLOAD_START))
						{
							ApkDownloadLimiter.getInstance().restartTask(iParam);
						}
						else if(action.equals(ON_NOTIFICATION_DOWNLOAD_SUCCESS))
						{
							installApk(BabyTingApplication.APPLICATION, iParam);
						}
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	//监听应用安装广播
	class PackageInstallReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The data string has the form "package:<name>". Splitting on ":" gives exactly two
			// parts, and the second is the package name.
			String intentPkgNameString = intent.getDataString();
			if(!TextUtils.isEmpty(intentPkgNameString))
			{   
				String[] values = intentPkgNameString.split(":");
				if(values.length == 2)
				{
					final String packageName = values[1];
					
					if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
						
					}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
						
					}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
						// The file deletion and notification cancel run on the sub-thread handler
						// so the receiver returns quickly. The package name travels as the
						// runnable's object, read back as the first element of getObj().
						ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable((Object)packageName) {
							
							@Override
							public void run() {
								if (getObj()!=null) {
									final String iPackageName = (String)getObj()[0];
				
									//删除
									final File iFile  = ApkDownloadTask.getApkDownloadedFile(iPackageName);
									if(iFile != null && iFile.exists())
									{
										iFile.delete();
									}
									//取消通知
									BabyTingNotifyManager.getInstance().cancel(iPackageName);
								}
							}
						});
					}
				}
			}
		}
	}
}
