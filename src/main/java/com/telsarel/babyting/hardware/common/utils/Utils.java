package com.telsarel.babyting.hardware.common.utils;

import java.security.MessageDigest;

/**
 * Byte helpers: the MD5 hex digest that names the machine's downloads, and PCM samples packed for
 * the recorder files.
 */
public class Utils {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes (32 characters); names a file after its url.
	 */
	public static String getMD5(String text) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(text.getBytes("UTF-8"));
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			hex[2 * i] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
			hex[2 * i + 1] = HEX_DIGITS[digest[i] & 0x0F];
		}
		return new String(hex);
	}

	/**
	 * 16-bit samples to bytes, low byte first (little endian, as PCM files store them).
	 */
	public static byte[] shortToByteSmall(short[] data) {
		byte[] bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			bytes[2 * i] = (byte) (data[i] & 0xFF);
			bytes[2 * i + 1] = (byte) ((data[i] >> 8) & 0xFF);
		}
		return bytes;
	}
}
