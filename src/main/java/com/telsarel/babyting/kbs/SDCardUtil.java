package com.telsarel.babyting.kbs;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Fills SDCardInfoMap with the phone's storage volumes: SDCARD_INTERNAL for the primary (built-in)
 * one, SDCARD_EXTERNAL for a removable card when there is one.
 */
public class SDCardUtil {
	public static final String SDCARD_INTERNAL = "internal";
	public static final String SDCARD_EXTERNAL = "external";

	/**
	 * Reads the volumes from the app's external files folders, whose roots are the mount points
	 * (".../Android/data/<package>/files" cut off).
	 */
	public static void loadSDCardInfo(Context context) {
		SDCardInfoMap map = SDCardInfoMap.getInstance();
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 0; dirs != null && i < dirs.length && i < 2; i++) {
			if (dirs[i] != null) {
				String path = dirs[i].getAbsolutePath();
				int end = path.indexOf("/Android/data/");
				String mountPoint = end > 0 ? path.substring(0, end) : path;
				boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]));
				map.add(i == 0 ? SDCARD_INTERNAL : SDCARD_EXTERNAL, new SDCardInfo(mountPoint, mounted));
			}
		}
	}
}
