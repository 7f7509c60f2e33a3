package com.telsarel.babyting.hardware.common.utils;

import java.io.File;

/**
 * Record files of the story machine: each call names a new file, because SoundManager keeps one
 * stream per path.
 */
public class FileUtils {

	/** A new file for one voice-changer recording (raw 16-bit PCM). */
	public static String getPCMFile() {
		return newRecordFile(".pcm");
	}

	/** A new file for a log of the bytes the device sends. */
	public static String getDATAFile() {
		return newRecordFile(".data");
	}

	private static String newRecordFile(String suffix) {
		File dir = new File(com.telsarel.babyting.utils.FileUtils.getDeviceStorage().getHardwareDir(), "record");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, System.currentTimeMillis() + suffix).getAbsolutePath();
	}
}
