/*
 * Wraps native byte-array routines that take a key and a source buffer. Two keys come from private
 * native getters, and each is fetched on first use and then cached in a static field under the
 * class lock.
 */
package com.telsarel.babyting.utils;

public class TeaCryptUtil {
	private static byte[] Key = null;
	public static synchronized byte[] getKey() {
		if (Key == null) {
			Key = getTeaKey();
		}
		return Key;
	}
	
	private static byte[] JceKey = null;
	public static synchronized byte[] getJceKey() {
		// JceKey is cached apart from Key, so the two getters never share a value.
		if (JceKey == null) {
			JceKey = getJceTeaKey();
		}
		return JceKey;
	}

	public static synchronized native byte[] doTeaEncrypt2(byte[] key, byte[] pSource);
	public static synchronized native byte[] doTeadecrypt2(byte[] key, byte[] pSource);
	private static synchronized native byte[] getTeaKey();
	private static synchronized native byte[] getJceTeaKey();
}
