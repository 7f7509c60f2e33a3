/*
 * Hashes a string's UTF-8 bytes to a 32-bit int with a fixed seed. It mixes four bytes at a time,
 * then the remaining tail bytes, then applies a final scramble. Null or empty input returns 0.
 */
package com.telsarel.babyting.net.imageload;

import java.io.UnsupportedEncodingException;

/**	
 * MurmurHash算法：对字符串的UTF-8字节做hash,返回32位整型数, 适用于hash快速定位。
 */
public class MurmurHash {
	public static synchronized int hash(String data) {
		if(data == null || data.equals("")) {
			return 0;
		}
		
		byte[] rawdata;
		try {
			rawdata = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		
		int m = 1540483477;
		int r = 24;
		int seed = 305441741;

		int len = rawdata.length;
		int h = seed ^ len;

		// The input is read as whole 4-byte blocks, low byte first. For example, 10 bytes give 2
		// blocks and a 2-byte tail.
		int len_4 = len >> 2;
		for (int i = 0; i < len_4; i++) {
			int i_4 = i << 2;
			int k = rawdata[i_4 + 3];
			k = k << 8;
			k = k | (rawdata[i_4 + 2] & 0xff);
			k = k << 8;
			k = k | (rawdata[i_4 + 1] & 0xff);
			k = k << 8;
			k = k | (rawdata[i_4 + 0] & 0xff);
			k *= m;
			k ^= k >>> r;
			k *= m;
			h *= m;
			h ^= k;
		}

		// avoid calculating modulo
		int len_m = len_4 << 2;
		int left = len - len_m;

		if (left != 0) {
			if (left >= 3) {
				h ^= rawdata[len - 3] << 16;
			}
			if (left >= 2) {
				h ^= rawdata[len - 2] << 8;
			}
			if (left >= 1) {
				h ^= rawdata[len - 1];
			}

			h *= m;
		}

		// This final mixing spreads the effect of every input byte across all 32 bits.
		h ^= h >>> 13;
		h *= m;
		h ^= h >>> 15;

		return h;
	}
}
