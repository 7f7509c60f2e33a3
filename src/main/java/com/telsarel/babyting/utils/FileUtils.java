package com.telsarel.babyting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.StorageManager.StorageDevice;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件工具。The storage getters hand on to StorageManager; the rest are plain file helpers that
 * swallow I/O errors and report them through their return value.
 */
public class FileUtils {

	/** 当前选中的存储设备 */
	public static StorageDevice getDeviceStorage() {
		return StorageManager.getInstance().getSelectedDevice();
	}

	public static StorageDevice getDeviceStorageByKey(String aKey) {
		return StorageManager.getInstance().getSelectedDeviceByKey(aKey);
	}

	public static StorageDevice getDefaultStorageDevice() {
		return StorageManager.getInstance().getDefaultDevice();
	}

	public static ArrayList<StorageDevice> getAllDeviceList() {
		return StorageManager.getInstance().getAllDeviceList();
	}

	public static String getCacheDir() {
		return StorageManager.getInstance().getCacheDir();
	}

	public static String getFilesDir() {
		return StorageManager.getInstance().getFilesDir();
	}

	/** False also before StorageManager.init has chosen a device. */
	public static boolean isStorageDeviceAvailable() {
		StorageDevice iDevice = getDeviceStorage();
		return iDevice != null && iDevice.isDeviceAvailable();
	}

	public static boolean isDefaultDeviceAvailable() {
		return getDefaultStorageDevice().isDeviceAvailable();
	}

	/** 内部存储（应用私有目录所在分区）的可用字节数 */
	public static long getAvailableInnerStorageInByte() {
		StatFs iStatFs = new StatFs(Environment.getDataDirectory().getPath());
		return iStatFs.getAvailableBlocksLong() * iStatFs.getBlockSizeLong();
	}

	public static boolean copy(File aSrc, File aDest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File iParent = aDest.getParentFile();
			if (iParent != null && !iParent.exists()) {
				iParent.mkdirs();
			}
			in = new FileInputStream(aSrc);
			out = new FileOutputStream(aDest);
			byte[] iBuffer = new byte[8192];
			int iRead;
			while ((iRead = in.read(iBuffer)) != -1) {
				out.write(iBuffer, 0, iRead);
			}
			return true;
		} catch (Exception e) {
			KPLog.w("FileUtils", e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Deletes everything inside aDir, keeping aDir itself. True when nothing is left, so a plain
	 * file or a missing folder also gives true.
	 */
	public static boolean clearDirectory(File aDir) {
		boolean iResult = true;
		File[] iChildren = aDir.listFiles();
		if (iChildren != null) {
			for (File iChild : iChildren) {
				if (iChild.isDirectory()) {
					iResult &= clearDirectory(iChild);
				}
				iResult &= iChild.delete();
			}
		}
		return iResult;
	}

	public static void deleteFileByDirectory(String aDirPath) {
		if (aDirPath != null && aDirPath.length() > 0) {
			clearDirectory(new File(aDirPath));
		}
	}

	/**
	 * Removes every file a download of the story can have left, finished or not: both qualities,
	 * encoded and decoded, new and old folder, the unzipped book folders and the lyric.
	 */
	public static void deleteDownloadStoryFile(Story aStory) {
		ArrayList<String> iPaths = new ArrayList<String>();
		for (String iQuality : new String[] { "", "L" }) {
			iPaths.add(aStory.getDownloadFilePath(iQuality));
			iPaths.add(aStory.getDownloadTempFilePath(iQuality));
			iPaths.add(aStory.getOldDownloadFilePath(iQuality));
		}
		if (aStory.modeType == 0) {
			iPaths.add(aStory.getDownloadEncodeFilePathH());
			iPaths.add(aStory.getDownloadEncodeFilePathL());
			iPaths.add(aStory.getDownloadDecodeFilePathH());
			iPaths.add(aStory.getDownloadDecodeFilePathL());
			iPaths.add(aStory.getOldDownloadEncodeFilePathH());
			iPaths.add(aStory.getOldDownloadEncodeFilePathL());
			iPaths.add(aStory.getOldDownloadDecodeFilePathH());
			iPaths.add(aStory.getOldDownloadDecodeFilePathL());
		}
		iPaths.add(aStory.getLrcFilePath());
		for (String iPath : iPaths) {
			new File(iPath).delete();
		}
		for (String iQuality : new String[] { "", "L" }) {
			File iUnzipDir = new File(aStory.getUnzipFilePath(iQuality));
			if (iUnzipDir.isDirectory()) {
				clearDirectory(iUnzipDir);
				iUnzipDir.delete();
			}
		}
	}

	public static void deleteDownloadWMStoryFile(WMStory aStory) {
		new File(aStory.getDownloadFilePath()).delete();
		new File(aStory.getDownloadTempFilePath()).delete();
	}

	/**
	 * 删除播放缓冲临时文件 temp.dat. The player writes it to the inner cache folder or, when that
	 * is short of space, to the external files folder, so both are cleared.
	 */
	public static void deleteTempFile() {
		new File(getCacheDir(), "temp.dat").delete();
		StorageDevice iDevice = getDeviceStorage();
		if (iDevice != null) {
			new File(iDevice.getExternanFilesDir(), "temp.dat").delete();
		}
	}

	/**
	 * One decimal in the largest unit that keeps the value at 1 or more: 0 gives "0.0B", 1536
	 * gives "1.5KB", 5 * 1024 * 1024 gives "5.0MB".
	 */
	public static String fileSize2String(long aSize) {
		String[] iUnits = { "B", "KB", "MB", "GB" };
		double iValue = aSize;
		int iUnit = 0;
		while (iValue >= 1024 && iUnit < iUnits.length - 1) {
			iValue /= 1024;
			iUnit++;
		}
		return String.format(Locale.US, "%.1f%s", iValue, iUnits[iUnit]);
	}

	/** Always in megabytes with one decimal: 3 * 1024 * 1024 gives "3.0M". */
	public static String fileSize2StringM(long aSize) {
		return String.format(Locale.US, "%.1fM", aSize / (1024.0 * 1024.0));
	}

	/** Counts the files under aDirPath, sub folders included; a missing folder gives zeros. */
	public static FolderInfo loadFolderInfo(String aDirPath) {
		FolderInfo iInfo = new FolderInfo();
		if (aDirPath != null) {
			addFolderInfo(new File(aDirPath), iInfo);
		}
		return iInfo;
	}

	private static void addFolderInfo(File aDir, FolderInfo aInfo) {
		File[] iChildren = aDir.listFiles();
		if (iChildren != null) {
			for (File iChild : iChildren) {
				if (iChild.isDirectory()) {
					addFolderInfo(iChild, aInfo);
				} else {
					aInfo.fileCnt++;
					aInfo.allFileSize += iChild.length();
				}
			}
		}
	}

	/**
	 * 文件摘要：aAlgorithm is a MessageDigest name such as "MD5" or "SHA-1". Lower-case hex, or
	 * null when the file can't be read.
	 */
	public static String getFileIndentify(File aFile, String aAlgorithm) {
		InputStream in = null;
		try {
			MessageDigest iDigest = MessageDigest.getInstance(aAlgorithm);
			in = new FileInputStream(aFile);
			byte[] iBuffer = new byte[8192];
			int iRead;
			while ((iRead = in.read(iBuffer)) != -1) {
				iDigest.update(iBuffer, 0, iRead);
			}
			StringBuilder iHex = new StringBuilder();
			for (byte b : iDigest.digest()) {
				iHex.append(String.format("%02x", b & 0xff));
			}
			return iHex.toString();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** The part after the last "/", e.g. "http://a/b/c.apk" gives "c.apk". */
	public static String getFileNameByUrl(String aUrl) {
		return aUrl == null ? "" : aUrl.substring(aUrl.lastIndexOf('/') + 1);
	}

	/** Same naming as the image cache, so one url always maps to one file. */
	public static String getCacheFileNameByUrl(String aUrl) {
		return ImageLoader.getFileName(aUrl);
	}

	public static String readAssetsFile(String aFileName, Context aContext) {
		try {
			return readString(aContext.getAssets().open(aFileName));
		} catch (Exception e) {
			KPLog.w("FileUtils", e);
			return null;
		}
	}

	/** UTF-8 text of the file, or null when it can't be read. */
	public static String getStringByFile(File aFile) {
		try {
			return readString(new FileInputStream(aFile));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes a drawable resource to a PNG in the image cache, for share SDKs that take a local
	 * path. Returns that path, or null when decoding or writing fails.
	 */
	public static String saveResourceDrawable(int aResId) {
		File iFile = new File(getDeviceStorage().getExternanCacheImageDir(), "res_" + aResId + ".png");
		if (iFile.exists()) {
			return iFile.getAbsolutePath();
		}
		Bitmap iBitmap = BitmapFactory.decodeResource(BabyTingApplication.APPLICATION.getResources(), aResId);
		if (iBitmap == null) {
			return null;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(iFile);
			iBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return iFile.getAbsolutePath();
		} catch (Exception e) {
			KPLog.w("FileUtils", e);
			iFile.delete();
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * Whether an online resource may be cached to aFile in aDirPath. The other files there are
	 * first trimmed, oldest first, until they take at most aMaxDirSize; then caching is allowed
	 * only if the folder's volume still has aNeedFreeSpace bytes free.
	 */
	public static boolean onlineResourceCanHasCache(String aDirPath, File aFile, long aNeedFreeSpace, long aMaxDirSize) {
		File iDir = new File(aDirPath);
		if (!iDir.exists()) {
			iDir.mkdirs();
		}
		File[] iFiles = iDir.listFiles();
		if (iFiles != null) {
			Arrays.sort(iFiles, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			long iDirSize = 0;
			for (File iFile : iFiles) {
				if (iFile.isFile() && !iFile.equals(aFile)) {
					iDirSize += iFile.length();
				}
			}
			for (File iFile : iFiles) {
				if (iDirSize <= aMaxDirSize) {
					break;
				}
				if (iFile.isFile() && !iFile.equals(aFile)) {
					long iLength = iFile.length();
					if (iFile.delete()) {
						iDirSize -= iLength;
					}
				}
			}
		}
		try {
			StatFs iStatFs = new StatFs(iDir.getPath());
			return iStatFs.getAvailableBlocksLong() * iStatFs.getBlockSizeLong() >= aNeedFreeSpace;
		} catch (Exception e) {
			return false;
		}
	}

	private static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] iBuffer = new byte[8192];
			int iRead;
			while ((iRead = in.read(iBuffer)) != -1) {
				out.write(iBuffer, 0, iRead);
			}
			return out.toString("UTF-8");
		} finally {
			close(in);
		}
	}

	private static void close(Closeable aCloseable) {
		if (aCloseable != null) {
			try {
				aCloseable.close();
			} catch (Exception e) {
			}
		}
	}
}
