package com.telsarel.babyting.hardware.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The MD5 names the machine's downloads; the voice changer writes its samples as little-endian
 * PCM.
 */
public class UtilsTest {

    @Test
    public void md5IsLowerCaseHexAndSamplesAreLittleEndian() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5("abc"));

        assertArrayEquals(new byte[] { 0x34, 0x12, (byte) 0xFF, (byte) 0xFF },
                Utils.shortToByteSmall(new short[] { 0x1234, -1 }));
    }
}
