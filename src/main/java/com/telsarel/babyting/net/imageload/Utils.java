package com.telsarel.babyting.net.imageload;

/**
 * Hash helpers of the image cache.
 */
class Utils {

	private static final long POLY64 = 0x42F0E1EBA9EA3693L;
	private static final long[] CRC64_TABLE = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long crc = (long) i << 56;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc < 0) ? (crc << 1) ^ POLY64 : crc << 1;
			}
			CRC64_TABLE[i] = crc;
		}
	}

	/**
	 * CRC-64 of the bytes (ECMA-182 polynomial, most significant bit first, all bits preset and
	 * inverted at the end); the key of a blob in BlobCache.
	 */
	public static long crc64Long(byte[] buffer) {
		long crc = -1L;
		for (byte b : buffer) {
			crc = CRC64_TABLE[((int) (crc >>> 56) ^ b) & 0xff] ^ (crc << 8);
		}
		return ~crc;
	}
}
