package com.telsarel.babyting.hardware.common.utils;

import com.telsarel.babyting.miaomiao.InstallMMResTask;

import java.io.File;

/**
 * Unzips the story machine's downloaded packages.
 */
public class ZipUtils {

	/**
	 * Unpacks every entry of the zip file below outPathString, through the app's one unzip
	 * (InstallMMResTask.unZipFile), which refuses entries that would land outside it.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		InstallMMResTask.unZipFile(new File(zipFileString), outPathString, null);
	}
}
