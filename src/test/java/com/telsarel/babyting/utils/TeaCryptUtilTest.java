/*
 * Round-trips a JSON request body through TeaCryptUtil's encrypt and decrypt, using the key that
 * getKey returns from the native library, which is loaded once before the tests.
 */
package com.telsarel.babyting.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Request bodies go out TEA-encrypted with the key from the native library, as HttpTask sends them.
 */
public class TeaCryptUtilTest {

    @BeforeClass
    public static void loadLibrary() {
        // getKey relies on babytingutil, so the library must be loaded before any test calls it.
        System.loadLibrary("babytingutil");
    }

    @Test
    public void requestBodyDecryptsBackToTheSameBytes() {
        byte[] body = "{\"cid\":510,\"user\":12455123,\"request\":{\"itemlist\":[{\"id\":7,\"increment\":1}]}}"
                .getBytes(StandardCharsets.UTF_8);

        byte[] sent = TeaCryptUtil.doTeaEncrypt2(TeaCryptUtil.getKey(), body);

        // The leading bytes of the ciphertext must differ from the body. The ciphertext may be
        // longer than the body, so it is cut to the body's length before comparing.
        assertFalse(Arrays.equals(body, Arrays.copyOf(sent, body.length)));
        // Decrypting with the same key must give back exactly the original bytes.
        assertArrayEquals(body, TeaCryptUtil.doTeadecrypt2(TeaCryptUtil.getKey(), sent));
    }
}
