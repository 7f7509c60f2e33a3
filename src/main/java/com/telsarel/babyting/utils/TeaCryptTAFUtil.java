/*
 * Declares native methods that take a key and a source byte array and return bytes, plus native
 * key getters. getKey asks the private native getter once and caches the result under the class
 * lock.
 */
package com.telsarel.babyting.utils;

public class TeaCryptTAFUtil {
    private static byte[] Key = null;
    public static synchronized byte[] getKey() {
        // A null result from the native call leaves Key null, so the next call asks again.
        if (Key == null) {
            Key = getTeaKey();
        }
        return Key;
    }

    private static synchronized native byte[] getTeaKey();
    public static synchronized native String getSomeKey(int level);
    public static synchronized native byte[] doTeaEncrypt2(byte[] key, byte[] pSource);
    public static synchronized native byte[] doTeaDecrypt2(byte[] key, byte[] pSource);
    public static synchronized native byte[] getRandomKey(final int nCount);
}
