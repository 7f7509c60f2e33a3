/*
 * Discovers the storage volumes the app can write to, remembers them in the "storage_device"
 * preferences, and builds a fixed tree of app folders on each volume. getInstance hands out one
 * shared manager. init must run first, after BabyTingApplication.APPLICATION is set, because it
 * reads that context and fills mDeviceMap, mDefaultDevice and the current key. Saved volumes are
 * rebuilt from the preferences; when none are saved, initEnviorment asks the system storage
 * service through reflection and falls back to reading vold.fstab. Callers then pick a device by
 * key, read its folder paths, and compare its free space with mSizeMin.
 */
package com.telsarel.babyting.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.telsarel.babyting.BabyTingApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses lint's API-level check. getExternalFilesDirs is reached only through initFolder, and
 * every caller shown invokes initFolder only when SDK_INT is at least KITKAT.
 */
@SuppressLint("NewApi")
public class StorageManager {

	/**
	 * Shared instance created lazily by getInstance; because the field is public, a direct read
	 * before the first getInstance call sees null.
	 */
	public static StorageManager Instance = null;

	/**
	 * Key and device name of the primary storage device, used both in mDeviceMap and as a
	 * preference key.
	 */
	public static final String DefaultDeviceKey = "默认存储设备";

	private Context mContext = null;
	
	// 字节
	private long mSizeMin = 10 * 1024 * 1024;
	
	/**
	 * Key of the selected device. init stores it without checking mDeviceMap, so it may name no
	 * device; lookups then return mDefaultDevice.
	 */
	private String mCurDeviceKey = DefaultDeviceKey;
	
	/**
	 * Devices by name, filled by init from preferences or by initEnviorment. init itself never
	 * clears it, so a second init adds to or overwrites earlier entries.
	 */
	private HashMap<String, StorageDevice> mDeviceMap = new HashMap<String, StorageDevice>();
	
	/**
	 * Primary device: the external storage root, or the app's internal files dir when that root is
	 * unavailable. Every key lookup that misses mDeviceMap falls back to it.
	 */
	private StorageDevice mDefaultDevice = null;
	
	/**
	 * Absolute app cache and files paths captured in init. "" means the context returned null, and
	 * the getters below retry on each call until a path is found.
	 */
	private String CacheDir = "";
	private String FileDir = "";
	
	/**
	 * Platform storage service and its reflected getVolumeState(String). Both stay null below
	 * Honeycomb or when the method is absent, and every device receives them for its availability
	 * check.
	 */
	private Object mStorageManager = null;
	private Method mMethod = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private StorageManager(){
		
	}
	
	/**
	 * Lazy singleton; synchronizing on the class makes concurrent first calls create only one
	 * instance.
	 */
	public synchronized static StorageManager getInstance(){
		if (Instance == null){
			Instance = new StorageManager();
		}
		return Instance;
	}

	/**
	 * The order of steps matters: the reflection hooks come first because every device init stores
	 * them, and the default device must exist before initEnviorment compares volume paths against
	 * it. A negative aSizeMin keeps the current threshold, which is 10 * 1024 * 1024 = 10,485,760
	 * bytes by default.
	 */
	public synchronized void init(long aSizeMin, String aCurDeviceKey){
		this.mContext = BabyTingApplication.APPLICATION;
		// Without the application context none of the directory calls below can work, so init
		// throws instead of continuing.
		if (this.mContext == null){
			throw new RuntimeException("Context为Null");
		}
		
		// getVolumeState is looked up reflectively. A failed lookup only prints the stack trace
		// and leaves mMethod null, so devices fall back to the marker-file check in
		// isDeviceAvailable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.mStorageManager = this.mContext.getSystemService(Context.STORAGE_SERVICE);
			if (this.mStorageManager != null){
				try {
					this.mMethod = this.mStorageManager.getClass().getMethod("getVolumeState", String.class);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
		
		this.CacheDir = (this.mContext.getCacheDir() != null) ? this.mContext.getCacheDir().getAbsolutePath() : "";
		this.FileDir = (this.mContext.getFilesDir() != null) ? this.mContext.getFilesDir().getAbsolutePath() : "";
		
		// Holds one String entry per known device, mapping its name to its mount path.
		// initEnviorment writes it, and later init calls read it back.
		SharedPreferences iPreference = this.mContext.getSharedPreferences("storage_device", Context.MODE_PRIVATE);
		
		if (aSizeMin >= 0) this.mSizeMin = aSizeMin;
		this.mCurDeviceKey = aCurDeviceKey;
		
		// KitKat and later use initFolder, which can place folders under the per-volume app dirs
		// reported by the platform. Older releases use initFlorder, which always builds them under
		// <device>/Android/data/<package>/files.
		this.mDefaultDevice = new StorageDevice(DefaultDeviceKey, Environment.getExternalStorageDirectory().getAbsolutePath());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			this.mDefaultDevice.initFolder(this.mStorageManager, this.mMethod);
		}else {
			this.mDefaultDevice.initFlorder(this.mStorageManager, this.mMethod);
		}
		
		// When the external root is not usable, the default device is rebuilt on the internal
		// files dir, with its folders directly under that dir. It keeps the same key, so callers
		// still reach it through DefaultDeviceKey.
		if (!this.mDefaultDevice.isDeviceAvailable()){
			this.mDefaultDevice = new StorageDevice(DefaultDeviceKey, this.FileDir);
			this.mDefaultDevice.initInternalFlorder(this.mStorageManager, this.mMethod);
		}
		
		// A non-empty store means discovery ran before. Each device is rebuilt from its saved name
		// and path, skipping non-String values and paths containing "usb". Only an empty store
		// reaches initEnviorment, so discovery runs only while no entries are saved.
		Map<String, ?> iStoageMap = iPreference.getAll();
		if (iStoageMap != null && iStoageMap.size() > 0){
			for(Map.Entry<String, ?> iEntry : iStoageMap.entrySet()){
				Object iValue = iEntry.getValue();
				if (iValue instanceof String){
					if (((String)iValue).indexOf("usb") == -1){
						StorageDevice iDevice = new StorageDevice(iEntry.getKey(), ((String)iValue));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
							iDevice.initFolder(this.mStorageManager, this.mMethod);
						}else {
							iDevice.initFlorder(this.mStorageManager, this.mMethod);
						}
						this.mDeviceMap.put(iEntry.getKey(), iDevice);
					}
				}
			}
		}else {
			this.initEnviorment(iPreference);
		}
	
	}
	
	/**
	 * Returns the cached path, asking the application again when init has not filled it or got
	 * null. It returns "" when the system still has none.
	 */
	public synchronized String getCacheDir(){
		if (this.CacheDir == null || "".equals(this.CacheDir)){
			File iCacheFile = BabyTingApplication.APPLICATION.getCacheDir();
			if (iCacheFile != null){
				this.CacheDir = iCacheFile.getAbsolutePath();
			}else {
				this.CacheDir = "";
			}
		}
		return this.CacheDir;
	}
	
	/**
	 * Same lazy retry as getCacheDir, applied to the app's internal files dir.
	 */
	public synchronized String getFilesDir(){
		if (this.FileDir == null || "".equals(this.FileDir)){
			File iFileDirFile = BabyTingApplication.APPLICATION.getFilesDir();
			if (iFileDirFile != null){
				this.FileDir = iFileDirFile.getAbsolutePath();
			}else {
				this.FileDir = "";
			}
		}
		return this.FileDir;
	}
	
	/**
	 * When init has not run, this falls back to a bare device on the external storage root. Such a
	 * device has no folder paths until a getter's fixPath runs an init with null hooks, so its
	 * isDeviceAvailable then relies on the marker file.
	 */
	public synchronized StorageDevice getDefaultDevice(){
		if (this.mDefaultDevice == null){
			this.mDefaultDevice = new StorageDevice(DefaultDeviceKey, Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return this.mDefaultDevice;
	}
	
	/**
	 * Copies the map values into a new list, so changing the list does not touch mDeviceMap. The
	 * order follows HashMap iteration, and mDefaultDevice appears only if it was put into the map.
	 */
	public synchronized ArrayList<StorageDevice> getAllDeviceList(){
		ArrayList<StorageDevice> iResult = new ArrayList<StorageManager.StorageDevice>();
		
		Set<Map.Entry<String, StorageDevice>> iKeySet = this.mDeviceMap.entrySet();
		for(Map.Entry<String, StorageDevice> iEntry : iKeySet){
			iResult.add(iEntry.getValue());
		}
		return iResult;
	}
	
	/**
	 * Changes the selection only for a known key. An unknown key leaves mCurDeviceKey as it was
	 * and returns the default device. The choice is held in memory only and is not written to the
	 * preferences.
	 */
	public synchronized StorageDevice setStorageKey(String aKey){
		StorageDevice iDevice = this.mDeviceMap.get(aKey);
		if (iDevice != null){
			this.mCurDeviceKey = aKey;
		}else {
			iDevice = this.mDefaultDevice;
		}
		return iDevice;
	}
	
	public synchronized StorageDevice getSelectedDevice(){
		return this.getSelectedDeviceByKey(this.mCurDeviceKey);
	}
	
	public synchronized String getSelectedDeviceKey(){
		return this.mCurDeviceKey;
	}
	
	/**
	 * Null and unknown keys both resolve to mDefaultDevice, which stays null until init or
	 * getDefaultDevice runs.
	 */
	public synchronized StorageDevice getSelectedDeviceByKey(String aKey){
		StorageDevice iDevice = this.mDeviceMap.get(aKey);
		if (iDevice == null){
			iDevice = this.mDefaultDevice;
		}
		return iDevice;
	}
	
	public synchronized boolean isStorageFull(){
		return this.isStorageFull(this.mSizeMin);
	}
	
	/**
	 * Full means the selected device is available and has less free space than the limit. An
	 * unavailable device reports not full, even though its free-byte count is 0. Example:
	 * 5,242,880 free bytes against the default 10,485,760 gives true.
	 */
	public synchronized boolean isStorageFull(long aLeastLimit){
		boolean iResult = false;
		
		StorageDevice iCurDevice = this.getSelectedDevice();
		if (iCurDevice != null){
			iResult = (iCurDevice.isDeviceAvailable() && (iCurDevice.getAvailableStorageInByte() < aLeastLimit));
		}
		
		return iResult;
	}
	
	/**
	 * One volume, identified by its mount path, together with the app's folder layout on it. One
	 * of the three init methods stores the platform hooks and fills the folder fields. Each getter
	 * then recreates its folder if missing, and re-runs initialisation when its field is still
	 * empty.
	 */
	public static class StorageDevice {
		
		/** 根目录路径 后缀 */
		private static final String ROOT_FLORDER_FIX = "/babyting";
		
		/** 根目录路径 */
		private static final String ROOT_FLORDER = "/Android/data/" + BabyTingApplication.APPLICATION.getPackageName() + "/files";
		
		/** 远程下载音频 缓存目录 */
		private static final String STORYCACHE_FLORDER = "/.cache_files";
		
		/** 远程下载视频 缓存目录 */
		private static final String VIDEOCACHE_FLORDER = "/.cache_videos";
		
		/** 课程包 缓存目录 */
		private static final String COURSECACHE_FLORDER = "/cache_courses";
		
		/** 课程 缓存目录  */
		private static final String COURSEINFOCACHE_FLORDER = "/cache_courseinfo";
		
		/** 远程下载音频 目录 */
		private static final String STORY_DOWNLOAD_FLORDER = "/.files";
		
		/**
		 * Folder for downloaded story images, distinct from the "/.image" image cache.
		 */
		private static final String STORY_IMAGE_DOWNLOAD_FLORDER = "/image";
		
		/**
		 * Folder name for downloaded LRC files, joined to the app root.
		 */
		private static final String STORY_LRC_DOWNLOAD_FLORDER = "/lrcs";
		
		/** 图片缓存 目录 */
		private static final String IMAGECACHE_FLORDER = "/.image";
		
		/** 音频 缓存目录 */
		private static final String GAMEAUDIOCACHE_FLORDER = "/cache_audios";
		
		/** 用户头像 缓存目录 */
		private static final String USER_HEADICON_FLORDER = "/headicon";
		
		/**录音文件目录*/
		private static final String FOLDER_USER_RECORD = "/user_record";
		
		/**录音背景乐目录*/
		private static final String FOLDER_USER_RECORD_BG = "/user_record_bg";
		
		/**录音缓存目录*/
		private static final String FOLDER_USER_RECORD_CACHE = "/cache";
		
		/**
		 * A nested path, so mkdirs creates both cache and apk under the app root. It is separate
		 * from the user-record cache folder.
		 */
		private static final String FOLDER_CACHE_APK = "/cache/apk";
		
		/**
		 * Every init joins this to AppRootPath rather than AppRootPathFix; all shown inits set the
		 * two to the same value.
		 */
		private static final String FOLDER_HARDWARE = "/hardware";
		
		/**
		 * Placed directly under the device path rather than the app root. The .NullFile marker
		 * used by isDeviceAvailable lives here.
		 */
		private static final String OFFLINE_DATAPACKAGES_DIR = "/宝贝听听故事包";

		/**
		 * Name and mount path given at construction; only mDevicePath takes part in equals and
		 * hashCode.
		 */
		private String mDeviceName = null;
		private String mDevicePath = "";
		/**
		 * App root on this device. It stays empty until an init method runs.
		 */
		private String AppRootPath = "";
		
		/**
		 * Base for most folder paths. Every init sets it equal to AppRootPath, and tryCreateFolder
		 * reads it, so it must be set before tryCreateFolder is called.
		 */
		private String AppRootPathFix = "";
		
		/**
		 * Absolute folder paths filled by an init method. "" means not yet initialised, which is
		 * what fixPath checks.
		 */
		private String ExternanCacheImageDir = "";
		private String ExternanCacheFileDir = "";
		private String ExternanCacheVideoDir = "";
		private String ExternanFilesDir = "";
		private String ExternanLrcsDir = "";
		private String ExternanImagesDir = "";
		private String UserHeadIconDir = "";
		private String ExternanAudioCacheDir = "";
		private String UserRecordDir = "";
		private String UserRecordCacheDir = "";
		private String UserRecordBgDir = "";	
		private String OfflineDataPackageDir = "";
		private String ActionDir = "";
		private String ExternanCacheCourseDir ="";
		private String ExternanCacheCourseInfoDir = "";
		private String ExternalCacheApkDir = "";
		private String HardwareDir = "";
		
		/**
		 * Storage service and getVolumeState method passed in by StorageManager. When either is
		 * null, isDeviceAvailable uses the marker file instead.
		 */
		private Object mService = null;
		private Method getVolumeState = null;
		
		/**
		 * Marker file .NullFile in the offline package folder, recreated by
		 * fixOffLineDataPackageFlorder. When getVolumeState gives no answer, its existence stands
		 * for availability.
		 */
		private File mNullFile;
		
		/**
		 * Only stores the name and path. No folders exist and no hooks are set until initFolder,
		 * initFlorder or initInternalFlorder runs.
		 */
		public StorageDevice(String aDeviceName, String aDevicePath){
			this.mDeviceName = aDeviceName;
			this.mDevicePath = aDevicePath;
		}
		
		public String getDeviceName() {
			return mDeviceName;
		}

		public String getDevicePath() {
			return mDevicePath;
		}

		/**
		 * Lays out the folders directly under mDevicePath, with no Android/data/<package>/files
		 * level, for the internal-files fallback. It first stores the hooks and creates the marker
		 * file. Each folder is then created with mkdirs only when missing; mkdirs results are not
		 * checked.
		 */
		protected void initInternalFlorder(Object aService, Method aMethod){
			mService = aService;
			getVolumeState = aMethod;
			fixOffLineDataPackageFlorder();
			
			// The device path itself is the root here, so a root F gives F/.image, F/.files and so
			// on.
			this.AppRootPath = this.mDevicePath;
			File iRootDir = new File(this.AppRootPath);
			if (!iRootDir.exists()){
				iRootDir.mkdirs();
			}
			
			this.OfflineDataPackageDir = this.mDevicePath + OFFLINE_DATAPACKAGES_DIR;
			
			File childDir = new File(this.OfflineDataPackageDir);
			if (!childDir.exists()){
				childDir.mkdirs();
			}
			
			this.AppRootPathFix = this.AppRootPath;
			
			this.ExternanCacheImageDir = this.AppRootPathFix + IMAGECACHE_FLORDER;
			File childDir0 = new File(this.ExternanCacheImageDir);
			if (!childDir0.exists()){
				childDir0.mkdirs();
			}
			
			this.ExternanCacheFileDir = this.AppRootPathFix + STORYCACHE_FLORDER;
			File childDir1 = new File(this.ExternanCacheFileDir);
			if (!childDir1.exists()){
				childDir1.mkdirs();
			}
			
			
			this.ExternanCacheVideoDir = this.AppRootPathFix + VIDEOCACHE_FLORDER;
			File childDirVideo = new File(this.ExternanCacheVideoDir);
			if (!childDirVideo.exists()) {
				childDirVideo.mkdirs();
			}
			
			this.ExternanCacheCourseDir = this.AppRootPathFix + COURSECACHE_FLORDER;
			File chidDirCourse = new File(this.ExternanCacheCourseDir);
			if(!chidDirCourse.exists()){
				chidDirCourse.mkdirs();
			}
			
			this.ExternanCacheCourseInfoDir = this.AppRootPathFix + COURSEINFOCACHE_FLORDER;
			File childDirCourseInfo = new File(this.ExternanCacheCourseInfoDir);
			if (!childDirCourseInfo.exists()) {
				childDirCourseInfo.mkdirs();
			}

			
			this.ExternanFilesDir = this.AppRootPathFix + STORY_DOWNLOAD_FLORDER;
			File childDir2 = new File(this.ExternanFilesDir);
			if (!childDir2.exists()){
				childDir2.mkdirs();
			}
			
			this.ExternanImagesDir = this.AppRootPathFix + STORY_IMAGE_DOWNLOAD_FLORDER;
			File childDir3 = new File(this.ExternanImagesDir);
			if (!childDir3.exists()){
				childDir3.mkdirs();
			}
			
			this.ActionDir = this.AppRootPathFix + File.separator + ".ccaction";
			File childDirActionDir = new File(this.ActionDir);
			if (!childDirActionDir.exists()) {
				childDirActionDir.mkdirs();
			}
			
			this.ExternanLrcsDir = this.AppRootPathFix + STORY_LRC_DOWNLOAD_FLORDER;
			File childDir6 = new File(this.ExternanLrcsDir);
			
			if (!childDir6.exists()){
				childDir6.mkdirs();
			}
			
			this.UserHeadIconDir = this.AppRootPathFix + USER_HEADICON_FLORDER;
			File childDir4 = new File(this.UserHeadIconDir);
			if (!childDir4.exists()){
				childDir4.mkdirs();
			}
			
			this.ExternanAudioCacheDir = this.AppRootPathFix + GAMEAUDIOCACHE_FLORDER;
			File childDir5 = new File(this.ExternanAudioCacheDir);
			if (!childDir5.exists()){
				childDir5.mkdirs();
			}
			
			this.UserRecordDir = this.AppRootPathFix + FOLDER_USER_RECORD;
			File childDirUserRecordDir = new File(this.UserRecordDir);
			if (!childDirUserRecordDir.exists()){
				childDirUserRecordDir.mkdirs();
			}
			
			// The record cache and background folders nest inside UserRecordDir, as
			// <root>/user_record/cache and <root>/user_record/user_record_bg. initFlorder uses the
			// same nesting.
			this.UserRecordCacheDir = this.UserRecordDir + FOLDER_USER_RECORD_CACHE;
			File childDirUserRecordCacheDir = new File(this.UserRecordCacheDir);
			if (!childDirUserRecordCacheDir.exists()){
				childDirUserRecordCacheDir.mkdirs();
			}
			
			this.UserRecordBgDir = this.UserRecordDir + FOLDER_USER_RECORD_BG;
			File childDirUserRecordBgDir = new File(this.UserRecordBgDir);
			if (!childDirUserRecordBgDir.exists()){
				childDirUserRecordBgDir.mkdirs();
			}
			
			this.ExternalCacheApkDir = this.AppRootPathFix + FOLDER_CACHE_APK;
			File childDir7 = new File(this.ExternalCacheApkDir);
			if (!childDir7.exists()){
				childDir7.mkdirs();
			}
			
			this.HardwareDir = this.AppRootPath + FOLDER_HARDWARE;
			File childDir8 = new File(this.HardwareDir);
			if (!childDir8.exists()){
				childDir8.mkdirs();
			}
			
		}
		
		/**
		 * Asks the platform for the per-volume app folders of type end and keeps the last non-null
		 * entry whose path contains mDevicePath; null entries stand for volumes not currently
		 * available. When none matches, it builds AppRootPathFix + folderEnd and creates it.
		 * Example: device /storage/X and end "lrcs" pick an entry such as
		 * /storage/X/Android/data/<package>/files/lrcs.
		 */
		private String tryCreateFolder(String end, String folderEnd) {
			String destDir = "";
			File[] iChildDir = BabyTingApplication.APPLICATION.getExternalFilesDirs(end);
			if (iChildDir.length > 0) {
				for (int i = 0; i < iChildDir.length; i++) {
					if (iChildDir[i] != null && iChildDir[i].getAbsolutePath().contains(mDevicePath)) {
						destDir = iChildDir[i].getAbsolutePath();
					}
				}
			}
			if (destDir.length() == 0) {
				destDir = this.AppRootPathFix + folderEnd;
				File ChildDir = new File(destDir);
				if (!ChildDir.exists()) {
					ChildDir.mkdirs();
				}
			}
			
			return destDir;
		}
		
		/**
		 * KitKat and later layout. A path containing neither "sdcard" nor "emulate" gets its
		 * folders under mDevicePath + /Android/data/<package>/files, built by hand. Any other path
		 * takes its root and folders from the platform's per-volume app dirs, matched by path
		 * through tryCreateFolder.
		 */
		protected void initFolder(Object aService, Method aMethod){
			mService = aService;
			getVolumeState = aMethod;
			fixOffLineDataPackageFlorder();
			
			if (!this.mDevicePath.contains("sdcard") && !this.mDevicePath.contains("emulate")) {
				// The package folder is created by hand before the files root below it.
				File iPackageDir = new File(this.mDevicePath + "/Android/data/" + BabyTingApplication.APPLICATION.getPackageName());
				if (!iPackageDir.exists()) {
					iPackageDir.mkdirs();
				}
				// Here and before each folder below, the returned File is discarded. The paths
				// actually stored are always built from mDevicePath.
				BabyTingApplication.APPLICATION.getExternalFilesDir("");
				this.AppRootPath = this.mDevicePath + ROOT_FLORDER;
				
				File iRootDir = new File(this.AppRootPath);
				if (!iRootDir.exists()){
					iRootDir.mkdirs();
				}
				
				// The offline folder sits directly under the volume, beside Android, not under the
				// app root.
				this.OfflineDataPackageDir = this.mDevicePath + OFFLINE_DATAPACKAGES_DIR;
				
				File childDir = new File(this.OfflineDataPackageDir);
				if (!childDir.exists()) {
					childDir.mkdirs();
				}
				
				this.AppRootPathFix = this.AppRootPath;
				
				
				BabyTingApplication.APPLICATION.getExternalFilesDir(".image");
				this.ExternanCacheImageDir = this.AppRootPathFix + IMAGECACHE_FLORDER;
				File childDir0 = new File(this.ExternanCacheImageDir);
				if (!childDir0.exists()) {
					childDir0.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir(".cache_files");
				this.ExternanCacheFileDir = this.AppRootPathFix + STORYCACHE_FLORDER;
				File childDir1 = new File(this.ExternanCacheFileDir);
				if (!childDir1.exists()){
					childDir1.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir(".cache_videos");
				this.ExternanCacheVideoDir = this.AppRootPathFix + VIDEOCACHE_FLORDER;
				File childDirVideo = new File(this.ExternanCacheVideoDir);
				if (!childDirVideo.exists()) {
					childDirVideo.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("cache_courses");
				this.ExternanCacheCourseDir = this.AppRootPathFix + COURSECACHE_FLORDER;
				File chidDirCourse = new File(this.ExternanCacheCourseDir);
				if(!chidDirCourse.exists()){
					chidDirCourse.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("cache_courseinfo");
				this.ExternanCacheCourseInfoDir = this.AppRootPathFix + COURSEINFOCACHE_FLORDER;
				File childDirCourseInfo = new File(this.ExternanCacheCourseInfoDir);
				if (!childDirCourseInfo.exists()) {
					childDirCourseInfo.mkdirs();
				}

				BabyTingApplication.APPLICATION.getExternalFilesDir(".files");
				this.ExternanFilesDir = this.AppRootPathFix + STORY_DOWNLOAD_FLORDER;
				File childDir2 = new File(this.ExternanFilesDir);
				if (!childDir2.exists()) {
					childDir2.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("image");
				this.ExternanImagesDir = this.AppRootPathFix + STORY_IMAGE_DOWNLOAD_FLORDER;
				File childDir3 = new File(this.ExternanImagesDir);
				if (!childDir3.exists()) {
					childDir3.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir(".ccaction");
				this.ActionDir = this.AppRootPathFix + File.separator + ".ccaction";
				File childDirActionDir = new File(this.ActionDir);
				if (!childDirActionDir.exists()) {
					childDirActionDir.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("lrcs");
				this.ExternanLrcsDir = this.AppRootPathFix + STORY_LRC_DOWNLOAD_FLORDER;
				File childDir6 = new File(this.ExternanLrcsDir);
				if (!childDir6.exists()) {
					childDir6.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("headicon");
				this.UserHeadIconDir = this.AppRootPathFix + USER_HEADICON_FLORDER;
				File childDir4 = new File(this.UserHeadIconDir);
				if (!childDir4.exists()){
					childDir4.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("cache_audios");
				this.ExternanAudioCacheDir = this.AppRootPathFix + GAMEAUDIOCACHE_FLORDER;
				File childDir5 = new File(this.ExternanAudioCacheDir);
				if (!childDir5.exists()) {
					childDir5.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("user_record");
				this.UserRecordDir = this.AppRootPathFix + FOLDER_USER_RECORD;
				File childDirUserRecordDir = new File(this.UserRecordDir);
				if (!childDirUserRecordDir.exists()) {
					childDirUserRecordDir.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("cache");
				this.UserRecordCacheDir = this.UserRecordDir + FOLDER_USER_RECORD_CACHE;
				File childDirUserRecordCacheDir = new File(this.UserRecordCacheDir);
				if (!childDirUserRecordCacheDir.exists()) {
					childDirUserRecordCacheDir.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("user_record_bg");
				this.UserRecordBgDir = this.UserRecordDir + FOLDER_USER_RECORD_BG;
				File childDirUserRecordBgDir = new File(this.UserRecordBgDir);
				if (!childDirUserRecordBgDir.exists()) {
					childDirUserRecordBgDir.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("cache/apk");
				this.ExternalCacheApkDir = this.AppRootPathFix + FOLDER_CACHE_APK;
				File childDir7 = new File(this.ExternalCacheApkDir);
				if (!childDir7.exists()) {
					childDir7.mkdirs();
				}
				
				BabyTingApplication.APPLICATION.getExternalFilesDir("hardware");
				this.HardwareDir = this.AppRootPath + FOLDER_HARDWARE;
				File childDir8 = new File(this.HardwareDir);
				if (!childDir8.exists()) {
					childDir8.mkdirs();
				}
				
			} else {
				// Keeps the last non-null app files dir whose path contains the device path. On a
				// first run AppRootPath is still "", so the length check below shows whether any
				// entry matched.
				File[] iRootDir = BabyTingApplication.APPLICATION.getExternalFilesDirs("");
				if (iRootDir.length > 0) {
					for (int i = 0; i < iRootDir.length; i++) {
						if (iRootDir[i] != null && iRootDir[i].getAbsolutePath().contains(this.mDevicePath)) {
							this.AppRootPath = iRootDir[i].getAbsolutePath();
						}
					}
				}
				
				if (this.AppRootPath.length() == 0) {
					this.AppRootPath = this.mDevicePath + ROOT_FLORDER;
					File RootDir = new File(this.AppRootPath);
					if (!RootDir.exists()) {
						RootDir.mkdirs();
					}
				}
				
				this.AppRootPathFix = this.AppRootPath;
				
				// Each folder prefers the platform per-volume dir of its type and falls back to
				// root + suffix. In this branch the record cache resolves to "cache" under the app
				// root, not under user_record.
				this.ExternanCacheImageDir = tryCreateFolder(".image", "/.image");
				this.ExternanCacheFileDir = tryCreateFolder(".cache_files", "/.cache_files");
				this.ExternanCacheVideoDir = tryCreateFolder(".cache_videos", "/.cache_videos");
				this.ExternanCacheCourseDir = tryCreateFolder(".cache_courses", "/cache_courses");
				this.ExternanCacheCourseInfoDir = tryCreateFolder(".cache_courseinfo", "/cache_courseinfo");
				this.ExternanFilesDir = tryCreateFolder(".files", "/.files");
				this.ExternanImagesDir = tryCreateFolder("image", "/image");
				this.ActionDir = tryCreateFolder(".ccaction", "/.ccaction");
				this.ExternanLrcsDir = tryCreateFolder("lrcs", "/lrcs");
				this.UserHeadIconDir = tryCreateFolder("headicon", "/headicon");
				this.ExternanAudioCacheDir = tryCreateFolder("cache_audios", "/cache_audios");
				this.UserRecordDir = tryCreateFolder("user_record", "/user_record");
				this.UserRecordCacheDir = tryCreateFolder("cache", "/cache");
				this.UserRecordBgDir = tryCreateFolder("user_record_bg", "/user_record_bg");
				this.ExternalCacheApkDir = tryCreateFolder("cache/apk", "/cache/apk");
				this.HardwareDir = tryCreateFolder("hardware", "/hardware");
				// The path is set but not created here, because fixOffLineDataPackageFlorder at
				// the start of the method already made this folder.
				this.OfflineDataPackageDir = this.mDevicePath + OFFLINE_DATAPACKAGES_DIR;
			}			
		}
		
		/**
		 * Layout for releases before KitKat. The same folder tree is always built under
		 * mDevicePath + /Android/data/<package>/files, and the package folder is created first; no
		 * platform folder lookup is used.
		 */
		protected void initFlorder(Object aService, Method aMethod){
			mService = aService;
			getVolumeState = aMethod;
			fixOffLineDataPackageFlorder();
			
			File iPackageDir = new File(this.mDevicePath + "/Android/data/" + BabyTingApplication.APPLICATION.getPackageName());
			if (!iPackageDir.exists()){
				iPackageDir.mkdirs();
			}
			
			this.AppRootPath = this.mDevicePath + ROOT_FLORDER;
			File iRootDir = new File(this.AppRootPath);
			if (!iRootDir.exists()){
				iRootDir.mkdirs();
			}
			
			this.OfflineDataPackageDir = this.mDevicePath + OFFLINE_DATAPACKAGES_DIR;
			
			File childDir = new File(this.OfflineDataPackageDir);
			if (!childDir.exists()){
				childDir.mkdirs();
			}
			
			this.AppRootPathFix = this.AppRootPath;
			
			this.ExternanCacheImageDir = this.AppRootPathFix + IMAGECACHE_FLORDER;
			File childDir0 = new File(this.ExternanCacheImageDir);
			if (!childDir0.exists()){
				childDir0.mkdirs();
			}
			
			this.ExternanCacheFileDir = this.AppRootPathFix + STORYCACHE_FLORDER;
			File childDir1 = new File(this.ExternanCacheFileDir);
			if (!childDir1.exists()){
				childDir1.mkdirs();
			}
			
			this.ExternanCacheVideoDir = this.AppRootPathFix + VIDEOCACHE_FLORDER;
			File childDirVideo = new File(this.ExternanCacheVideoDir);
			if (!childDirVideo.exists()) {
				childDirVideo.mkdirs();
			}
			
			this.ExternanCacheCourseDir = this.AppRootPathFix + COURSECACHE_FLORDER;
			File chidDirCourse = new File(this.ExternanCacheCourseDir);
			if(!chidDirCourse.exists()){
				chidDirCourse.mkdirs();
			}
			
			this.ExternanCacheCourseInfoDir = this.AppRootPathFix + COURSEINFOCACHE_FLORDER;
			File childDirCourseInfo = new File(this.ExternanCacheCourseInfoDir);
			if (!childDirCourseInfo.exists()) {
				childDirCourseInfo.mkdirs();
			}

			
			this.ExternanFilesDir = this.AppRootPathFix + STORY_DOWNLOAD_FLORDER;
			File childDir2 = new File(this.ExternanFilesDir);
			if (!childDir2.exists()){
				childDir2.mkdirs();
			}
			
			this.ExternanImagesDir = this.AppRootPathFix + STORY_IMAGE_DOWNLOAD_FLORDER;
			File childDir3 = new File(this.ExternanImagesDir);
			if (!childDir3.exists()){
				childDir3.mkdirs();
			}
			
			this.ActionDir = this.AppRootPathFix + File.separator + ".ccaction";
			File childDirActionDir = new File(this.ActionDir);
			if (!childDirActionDir.exists()) {
				childDirActionDir.mkdirs();
			}
			
			this.ExternanLrcsDir = this.AppRootPathFix + STORY_LRC_DOWNLOAD_FLORDER;
			File childDir6 = new File(this.ExternanLrcsDir);
			if (!childDir6.exists()) {
				childDir6.mkdirs();
			}
			
			this.UserHeadIconDir = this.AppRootPathFix + USER_HEADICON_FLORDER;
			File childDir4 = new File(this.UserHeadIconDir);
			if (!childDir4.exists()){
				childDir4.mkdirs();
			}
			
			this.ExternanAudioCacheDir = this.AppRootPathFix + GAMEAUDIOCACHE_FLORDER;
			File childDir5 = new File(this.ExternanAudioCacheDir);
			if (!childDir5.exists()) {
				childDir5.mkdirs();
			}
			
			this.UserRecordDir = this.AppRootPathFix + FOLDER_USER_RECORD;
			File childDirUserRecordDir = new File(this.UserRecordDir);
			if (!childDirUserRecordDir.exists()) {
				childDirUserRecordDir.mkdirs();
			}
			
			this.UserRecordCacheDir = this.UserRecordDir + FOLDER_USER_RECORD_CACHE;
			File childDirUserRecordCacheDir = new File(this.UserRecordCacheDir);
			if (!childDirUserRecordCacheDir.exists()) {
				childDirUserRecordCacheDir.mkdirs();
			}
			
			this.UserRecordBgDir = this.UserRecordDir + FOLDER_USER_RECORD_BG;
			File childDirUserRecordBgDir = new File(this.UserRecordBgDir);
			if (!childDirUserRecordBgDir.exists()) {
				childDirUserRecordBgDir.mkdirs();
			}
			
			this.ExternalCacheApkDir = this.AppRootPathFix + FOLDER_CACHE_APK;
			File childDir7 = new File(this.ExternalCacheApkDir);
			if (!childDir7.exists()) {
				childDir7.mkdirs();
			}
			
			this.HardwareDir = this.AppRootPath + FOLDER_HARDWARE;
			File childDir8 = new File(this.HardwareDir);
			if (!childDir8.exists()) {
				childDir8.mkdirs();
			}
			
		}
		
		
		/**
		 * Returns the mount path, not the device name.
		 */
		@Override
		public String toString() {
			
			return this.mDevicePath;
		}
		
		/**
		 * Equality is by mount path only, so two devices with different names on one path are
		 * equal. hashCode uses the same path to stay consistent with it.
		 */
		@Override
		public boolean equals(Object o) {
			boolean iResult = false;
			
			if (o != null && o instanceof StorageDevice){
				iResult = this.mDevicePath.equals(((StorageDevice)o).getDevicePath());
			}
			return iResult;
		}
		
		@Override
		public int hashCode() {
			return this.mDevicePath.hashCode();
		}
		
		/**
		 * With both hooks set, it asks the storage service for the volume state of mDevicePath,
		 * and any state other than Environment.MEDIA_MOUNTED means unavailable. A mounted volume
		 * must also pass the application's canFound check on AppRootPath and its canWrite check on
		 * the probe file textSD.txt inside it. In every other case availability is whether the
		 * .NullFile marker exists after an attempt to recreate it.
		 */
		public boolean isDeviceAvailable(){
			boolean iAvailable = true;
			if (this.getVolumeState != null && this.mService != null){
				String iResult = null;
				try {
					// Any exception from the reflective call is swallowed and leaves iResult null,
					// which selects the marker-file check below.
					iResult = (String) this.getVolumeState.invoke(this.mService, this.mDevicePath);
				} catch (Exception e) {
				}
				if (iResult != null && !"".equals(iResult)){
					final String path = AppRootPath;
					File testDir = new File(path);
					if (!Environment.MEDIA_MOUNTED.equals(iResult)){
						iAvailable= false;
					}else if(!BabyTingApplication.APPLICATION.canFound(testDir)) {
						iAvailable= false;
					}else {
						File textFile = new File(path, "/textSD.txt");
						iAvailable = BabyTingApplication.APPLICATION.canWrite(textFile);
					}
				}else {
					if (mNullFile == null || !mNullFile.exists()){
						fixOffLineDataPackageFlorder();
					}
					iAvailable = mNullFile.exists();
				}
			}else {
				if (mNullFile == null || !mNullFile.exists()){
					fixOffLineDataPackageFlorder();
				}
				iAvailable = mNullFile.exists();
			}
			return iAvailable;
		}
		
		/**
		 * Returns the percent of blocks in use on mDevicePath, or 100 when the device is
		 * unavailable. Floats avoid integer division: 250 available of 1000 blocks gives (1 -
		 * 0.25) * 100 = 75, and the cast truncates toward zero.
		 */
		public int getUsedStoragePercent(){
			int percent = 100;
			if (isDeviceAvailable()){
				StatFs iStatFs = new StatFs(this.mDevicePath);
				
				float iAvailableBlockCount = iStatFs.getAvailableBlocks();
				float iTotalBlockCount = iStatFs.getBlockCount();
				percent = (int) ((1-iAvailableBlockCount / iTotalBlockCount) * 100);
			}
			return percent;
		}
		
		/**
		 * Integer division truncates: 1,536 free bytes give 1 KB.
		 */
		public long getAvailableStorageInKB(){
			return getAvailableStorageInByte() / 1024;
		}
		
		/**
		 * Returns the free bytes on mDevicePath, or 0 when the device is unavailable. Block size
		 * and count are held as long before multiplying, so 4096 * 1,000,000 = 4,096,000,000 does
		 * not overflow as an int product would.
		 */
		public long getAvailableStorageInByte(){
			long storageBytes = 0;
			if (isDeviceAvailable()){
				StatFs iStatFs = new StatFs(this.mDevicePath);
				long iBlockSize = iStatFs.getBlockSize();
				
				long iAvailableBlockCount = iStatFs.getAvailableBlocks();
				storageBytes = iBlockSize * iAvailableBlockCount;
			}
			return storageBytes;
		}
		
		/**
		 * Creates the offline package folder under the device path and the empty .NullFile marker
		 * inside it, then returns the folder. createNewFile failures are swallowed, so callers
		 * learn the outcome only through mNullFile.exists().
		 */
		private synchronized File fixOffLineDataPackageFlorder(){
			
			File iOffLinePackageDir = new File(this.mDevicePath + OFFLINE_DATAPACKAGES_DIR + File.separator);
			if (!iOffLinePackageDir.exists()){
				iOffLinePackageDir.mkdirs();
			}
			
			this.mNullFile = new File(iOffLinePackageDir, ".NullFile");
			if (!mNullFile.exists()){
				try {
					mNullFile.createNewFile();
				} catch (IOException e) {
				}
			}
			return iOffLinePackageDir;
		}
		
		/**
		 * 获取SDK卡的根目录
		 * 
		 * @return
		 */
		public String getRootPath() {
			// This getter and each one below call fixPath first and read the field afterwards, so
			// a field refilled by re-initialisation is the one returned.
			this.fixPath(AppRootPathFix);
			return AppRootPathFix;
		}
		
		public String getApkCachePath(){
			this.fixPath(ExternalCacheApkDir);
			return ExternalCacheApkDir;
			
		}

		/**
		 * 获取SDK卡的外部缓存图片目录
		 * 
		 * @return
		 */
		public String getExternanCacheImageDir() {
			this.fixPath(ExternanCacheImageDir);
			return ExternanCacheImageDir;
		}

		/**
		 * 获取SDK卡的外部缓存文件目录
		 * 
		 * @return
		 */
		public String getExternanCacheFileDir() {
			this.fixPath(ExternanCacheFileDir);
			return ExternanCacheFileDir;
		}
		
		public String getExternanCacheVideoDir() {
			this.fixPath(ExternanCacheVideoDir);
			return ExternanCacheVideoDir;
		}
		
		public String getExternanCacheCourseDir() {
			this.fixPath(ExternanCacheCourseDir);
			return ExternanCacheCourseDir;
		}
		
		public String getExternanCacheCourseInfoDir() {
			this.fixPath(ExternanCacheCourseInfoDir);
			return ExternanCacheCourseInfoDir;
		}

		/**
		 * 获取SDK卡的一般存文件目录
		 * 
		 * @return
		 */
		public String getExternanFilesDir() {
			this.fixPath(ExternanFilesDir);
			return ExternanFilesDir;
		}
		
		/**
		 * Built fresh from AppRootPath on each call and created if missing. Since every init sets
		 * AppRootPathFix to AppRootPath, this matches ExternanFilesDir whenever that path was
		 * built from the root.
		 */
		public String getOldExternanFilesDir(){
			String iOldExternanFilesDir = this.AppRootPath + STORY_DOWNLOAD_FLORDER;
			this.fixPath(iOldExternanFilesDir);
			return iOldExternanFilesDir;
		}

		/**
		 * 获取SDK卡的图像对应的文件目录
		 * 
		 * @return
		 */
		public String getExternanImagesDir() {
			this.fixPath(ExternanImagesDir);
			return ExternanImagesDir;
		}
		
		/**
		 * 获取SDK卡根目录下的旧图像文件目录
		 * 
		 * @return
		 */
		public String getOldExternanImagesDir() {
			// Same construction as getOldExternanFilesDir, using the story image folder suffix.
			String iOldExternanImagesDir = this.AppRootPath + STORY_IMAGE_DOWNLOAD_FLORDER;
			this.fixPath(iOldExternanImagesDir);
			return iOldExternanImagesDir;
		}
		
		/**
		 * 获取SDK卡的用户头像对应的文件目录
		 * 
		 * @return
		 */
		public  String getUserHeadIconDir(){
			this.fixPath(UserHeadIconDir);
			return UserHeadIconDir;
		}
		
		public String getExternanAudioCacheDir() {
			this.fixPath(ExternanAudioCacheDir);
			return ExternanAudioCacheDir;
		}
		
		public String getExternanLrcsDir() {
			this.fixPath(ExternanLrcsDir);
			return ExternanLrcsDir;
		}
		
		
		/** 获取语音录音目录 */
		public String getUserRecordDir(){
			this.fixPath(UserRecordDir);
			return UserRecordDir;
		}
		
		/** 获取录音缓存目录 */
		public String getUserRecordCacheDir(){
			this.fixPath(UserRecordCacheDir);
			return UserRecordCacheDir;
		}
		
		/** 获取录音背景乐缓存目录 */
		public String getUserRecordBgDir(){
			this.fixPath(UserRecordBgDir);
			return UserRecordBgDir;
		}
		
		
		public String getActionDir(){
			this.fixPath(ActionDir);
			return ActionDir;
		}
		
		public String getHardwareDir(){
			this.fixPath(HardwareDir);
			return HardwareDir;
		}
		
		public String getOfflineDataPackageDir(){
			this.fixPath(OfflineDataPackageDir);
			return this.OfflineDataPackageDir;
		}
		
		
		/**
		 * A null or empty path means the fields were never filled, so it re-runs initFolder or
		 * initFlorder by SDK level with the stored hooks, rebuilding every field. This picks the
		 * external layout even for a device first set up by initInternalFlorder. A non-empty
		 * argument is then created if missing; after a re-init the argument is still empty, so the
		 * init itself creates the fresh folders.
		 */
		private synchronized void fixPath(String aPath){
			String iCurPath = aPath;
			if (iCurPath == null || "".equals(iCurPath)){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					this.initFolder(this.mService, this.getVolumeState);
				}else {
					this.initFlorder(this.mService, this.getVolumeState);
				}
			}
			
			if (aPath != null && aPath.length() > 0){
				File dir = new File(aPath);
				if (!dir.exists()){
					dir.mkdirs();
				}
			}
		}
	}
	
	/**
	 * First discovery, run only when the preference store is empty. On Honeycomb and later it
	 * lists volumes through the storage service's getVolumeList and keys each by its
	 * getDescription text. The volume matching the default device's path is stored under
	 * DefaultDeviceKey instead. If that path fails or yields no volumes, it falls back to the
	 * external root plus the dev_mount lines of vold.fstab under the system root's etc folder.
	 */
	private void initEnviorment(SharedPreferences aPreference){
		boolean isSystemMethodOk = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			Object iService = this.mContext.getSystemService(Context.STORAGE_SERVICE);
			if (iService != null){
				SharedPreferences.Editor iEditor = null;
				try {
					iEditor = aPreference.edit();
					Method getVolumePaths = iService.getClass().getMethod("getVolumeList");
					Object[] iStorageVolumeList = (Object[]) getVolumePaths.invoke(iService);
					if (iStorageVolumeList != null && iStorageVolumeList.length > 0){
						for(Object iStorageVolume : iStorageVolumeList){
							
							String iName = null;
							
							// getDescription(Context) is tried first, and the no-argument form is
							// used on any failure. If that also fails, the reflective exception
							// ends the whole listing in the outer catch.
							try {
								iName = (String) iStorageVolume.getClass().getMethod( 
			                                                                            "getDescription", Context.class)
			                                               .invoke(iStorageVolume, this.mContext);
							} catch (Exception e) {
								iName = (String) iStorageVolume.getClass().getMethod( 
			                                                                            "getDescription")
			                                               .invoke(iStorageVolume);
							}
							
							String iPath = (String) iStorageVolume.getClass().getMethod("getPath").invoke(iStorageVolume);
							// Paths are compared trimmed and case-insensitively. A match reuses
							// mDefaultDevice instead of creating a second device for the same
							// volume.
							if (iPath.trim().equalsIgnoreCase(this.mDefaultDevice.getDevicePath().trim())){
								iEditor.putString(this.mDefaultDevice.getDeviceName(), this.mDefaultDevice.getDevicePath());
								this.mDeviceMap.put(this.mDefaultDevice.getDeviceName(), this.mDefaultDevice);
							}else {
								// Duplicate descriptions get a suffix: with "SD" taken the name
								// becomes "SD1", and with "SD1" also taken it becomes "SD12". A
								// third clash overwrites that entry.
								if (this.mDeviceMap.containsKey(iName)){
									iName += "1";
									if (this.mDeviceMap.containsKey(iName)){
										iName += "2";
									}
								}
								
								StorageDevice iDevice = new StorageDevice(iName, iPath);
								
								iEditor.putString(iName, iPath);
								
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
									iDevice.initFolder(this.mStorageManager, this.mMethod);
								}else {
									iDevice.initFlorder(this.mStorageManager, this.mMethod);
								}
								this.mDeviceMap.put(iName, iDevice);
							}
						}
						// Set only after the loop finishes. Any caught reflection failure leaves
						// it false, so the fallback below runs even if some volumes were already
						// added.
						isSystemMethodOk = true;
					}
				} catch (NoSuchMethodException e) {
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				} finally{
					// Commits whatever was put before a failure. The fallback's clear then
					// replaces those entries when it commits.
					if (iEditor != null){
						iEditor.commit();
					}
				}
			}
		}
			
		// Fallback: the preference store and mDeviceMap are cleared and rebuilt, starting with the
		// external storage root under DefaultDeviceKey.
		if (!isSystemMethodOk){
			FileInputStream in = null;
			InputStreamReader reader = null;
			BufferedReader buffer = null;
			
			SharedPreferences.Editor iEditor = null;
			try {
				iEditor = aPreference.edit();
				iEditor.clear();
				
				String iInnerPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				StorageDevice iDevice = new StorageDevice(DefaultDeviceKey, iInnerPath);
				iEditor.putString(DefaultDeviceKey, iInnerPath);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					iDevice.initFolder(this.mStorageManager, this.mMethod);
				}else {
					iDevice.initFlorder(this.mStorageManager, this.mMethod);
				}
				
				// Clearing the map drops devices added by a partial reflection pass, so memory
				// matches the cleared preferences.
				this.mDeviceMap.clear();
				this.mDeviceMap.put(DefaultDeviceKey, iDevice);

				// 读取配置文件，获取多个SDcard路径
				String voldPath = Environment.getRootDirectory()
						.getAbsoluteFile()
						+ File.separator
						+ "etc"
						+ File.separator
						+ "vold.fstab";
				// A missing file leaves only the default device registered.
				final File VOLD_FSTAB = new File(voldPath);
				if (VOLD_FSTAB.exists()) {
					try {
						in = new FileInputStream(VOLD_FSTAB);
						reader = new InputStreamReader(in, "UTF-8");
						buffer = new BufferedReader(reader);
						String iTemp = null;
						while ((iTemp = buffer.readLine()) != null) {
							// 逐行读取，取未注释的 dev_mount 行
							if (iTemp.contains("dev_mount") && !iTemp.startsWith("#")) {
								// Only lines with at least three space-separated fields count.
								// Field 1 is taken as the name and field 2 as the mount path:
								// "dev_mount sd /mnt/sd auto" gives name sd and path /mnt/sd.
								String iParamArray[] = iTemp.split(" ");
								if (iParamArray.length >= 3){
									String name = iParamArray[1];
									String path = iParamArray[2];
									
									// The external root is already registered under
									// DefaultDeviceKey, so a line for the same path is skipped.
									// Other names get the same "1"/"2" suffixing as the reflection
									// pass.
									if (!iInnerPath.equals(path)){
										if (this.mDeviceMap.containsKey(name)){
											name += "1";
											if (this.mDeviceMap.containsKey(name)){
												name += "2";
											}
										}
										
										iDevice = new StorageDevice(name, path);
										iEditor.putString(name, path);
										
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
											iDevice.initFolder(this.mStorageManager, this.mMethod);
										}else {
											iDevice.initFlorder(this.mStorageManager, this.mMethod);
										}
										this.mDeviceMap.put(name, iDevice);
									}
								}
							}
						}
					} catch (FileNotFoundException e) {
						KPLog.w("Randy", e);
					} catch (IOException e) {
						KPLog.w("Randy", e);
					} finally{
						// Closes the buffered wrapper first, then the reader and the stream, each
						// in its own try so one failed close does not skip the others.
						if (buffer != null){
							try {
								buffer.close();
							} catch (IOException e) {
								KPLog.w("Randy", e);
							}
						}
						
						if (reader != null){
							try {
								reader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						if (in != null){
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any other failure, such as an exception thrown from a device init, is logged,
				// and the finally block still commits the editor.
				KPLog.w(e);
			}finally{
				if (iEditor != null){
					iEditor.commit();
				}
			}
		}
	}
}
