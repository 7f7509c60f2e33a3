/*
 * Measures and clears the app's cache directories. loadLocalCacheData walks the folders and stores
 * file counts and byte totals in three groups, which the getters report. These values stay
 * unchanged until loadLocalCacheData is called again.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.FolderInfo;

public class LocalCacheController {
	private static LocalCacheController presenter;

	private long mCacheImageFileSize = 0;
	private long mCacheImageCount = 0;

	private long mCacheAudioFileSize = 0;
	private long mCacheAudioCount = 0;

	private long mCacheVideoFileSize = 0;
	private long mCacheVideoCount = 0;

	public static LocalCacheController getInstance() {

		if (presenter == null) {
			presenter = new LocalCacheController();
		}

		return presenter;
	}

	private LocalCacheController() {
	}

	public void loadLocalCacheData() {
		mCacheImageFileSize = 0;
		mCacheImageCount = 0;

		mCacheAudioFileSize = 0;
		mCacheAudioCount = 0;

		mCacheVideoFileSize = 0;
		mCacheVideoCount = 0;

		FolderInfo finfo;

		// Image totals combine the image cache and course info directories: the first read
		// replaces the value and the second adds to it.
		finfo = FileUtils.loadFolderInfo(FileUtils.getDeviceStorage()
				.getExternanCacheImageDir());
		mCacheImageCount = finfo.fileCnt;
		mCacheImageFileSize = finfo.allFileSize;

		finfo = FileUtils.loadFolderInfo(FileUtils.getDeviceStorage()
				.getExternanCacheCourseInfoDir());
		mCacheImageCount += finfo.fileCnt;
		mCacheImageFileSize += finfo.allFileSize;

		// Audio totals add up four directories: user record cache, audio cache, file cache and
		// course cache.
		finfo = FileUtils.loadFolderInfo(FileUtils.getDeviceStorage()
				.getUserRecordCacheDir());
		mCacheAudioCount += finfo.fileCnt;
		mCacheAudioFileSize += finfo.allFileSize;

		finfo = FileUtils.loadFolderInfo(FileUtils.getDeviceStorage()
				.getExternanAudioCacheDir());
		mCacheAudioCount += finfo.fileCnt;
		mCacheAudioFileSize += finfo.allFileSize;

		finfo = FileUtils.loadFolderInfo(FileUtils.getDeviceStorage()
				.getExternanCacheFileDir());
		mCacheAudioCount += finfo.fileCnt;
		mCacheAudioFileSize += finfo.allFileSize;

		finfo = FileUtils.loadFolderInfo(FileUtils.getDeviceStorage()
				.getExternanCacheCourseDir());
		mCacheAudioCount += finfo.fileCnt;
		mCacheAudioFileSize += finfo.allFileSize;

		finfo = FileUtils.loadFolderInfo(FileUtils.getDeviceStorage()
				.getExternanCacheVideoDir());
		// Video totals come from the video cache directory alone.
		mCacheVideoCount = finfo.fileCnt;
		mCacheVideoFileSize = finfo.allFileSize;
	}

	public long getCacheFileSize() {
		// Sum of bytes across the three groups as of the last load.
		return mCacheImageFileSize + mCacheAudioFileSize + mCacheVideoFileSize;
	}

	public long getCacheImageCount() {
		return mCacheImageCount;
	}

	public long getCacheAudioCount() {
		return mCacheAudioCount;
	}

	public long getCacheVideoCount() {
		return mCacheVideoCount;
	}

	public long clearCache() {
		// Deletes nine directories. Two of them, user record background and the APK cache path,
		// are not counted by loadLocalCacheData.
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getUserRecordBgDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getExternanCacheImageDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getUserRecordCacheDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getExternanAudioCacheDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getExternanCacheFileDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getExternanCacheVideoDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getExternanCacheCourseDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getExternanCacheCourseInfoDir());
		FileUtils.deleteFileByDirectory(FileUtils.getDeviceStorage()
				.getApkCachePath());
		// The fields are not reset here, so this returns the totals from the last
		// loadLocalCacheData, not the size left after deletion.
		return getCacheFileSize();
	}
}
