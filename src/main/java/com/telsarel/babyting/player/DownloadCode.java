/*
 * Reverses a simple byte scrambling on downloaded audio in place, chunk by chunk, and also
 * declares native methods for a separate decryption path. On the first chunk of a stream it
 * compares the first 16 bytes with a fixed table; on a match, the next four bytes give the method
 * and three factors, which stay in static fields for later chunks. All calls share this static
 * state, so one stream must be handled at a time, with isFirst true only for its first chunk.
 */
package com.telsarel.babyting.player;

public class DownloadCode {
	public static final String ENCRYPT_HEAD = "ThisIsBabyTing47";

	private static byte encodeMethod = 1;
	private static byte[] mFactorArray = { -99, 22, 50, -81, 80, -65, 115, 27,
			-82, 84, -67, 102, 25, -103, 36, -40 };
	private static byte decodefactor1;
	private static byte decodefactor2;
	private static byte decodefactor3;
	private static int threeloop = 0;

	/**
	 * @return （有头信息）true:new,false:old
	 */
	public static boolean decode(byte[] aBuffer, int aLength, boolean isFirst) {
		int iMethodStart = 0;
		int iStartIndex = 0;
		byte[] iBuffer = aBuffer;
		boolean isEncode = false;
		// The first chunk must hold at least 16 bytes, and at least 20 when the header matches, or
		// the copy or the reads below throw.
		if (isFirst) {
			byte[] iEncryptfactorArray = new byte[16];
			// Resets the byte counter so the three-step cycle of methods 2 and 3 restarts for each
			// stream.
			threeloop = 0;
			System.arraycopy(iBuffer, 0, iEncryptfactorArray, 0,
					iEncryptfactorArray.length);

			// 抽取头信息
			isEncode = true;
			for (int i = 0; i < iEncryptfactorArray.length; i++) {
				if (iEncryptfactorArray[i] != mFactorArray[i]) {
					isEncode = false;
					break;
				}
			}
			if (isEncode) {
				iMethodStart = 16;
				encodeMethod = iBuffer[iMethodStart]; // 16-19字节，用来传输加密的类型及伪随机数
				decodefactor1 = iBuffer[iMethodStart + 1];
				decodefactor2 = iBuffer[iMethodStart + 2];
				decodefactor3 = iBuffer[iMethodStart + 3];
				iStartIndex = iMethodStart + 4;
			} else {
				// With no header the whole chunk is decoded from index 0, and method 0 falls to
				// the default case, which is decode1.
				iStartIndex = 0;
				encodeMethod = 0;

			}
		}
		// Later chunks skip the header branch, start at index 0 and reuse the method and factors
		// stored by the first chunk.
		switch (encodeMethod) {
		case 1:
			decode1(iBuffer, iStartIndex, aLength);

			break;
		case 2:
			decode2(iBuffer, iStartIndex, aLength);

			break;
		case 3:
			decode3(iBuffer, iStartIndex, aLength);

			break;
		default:
			decode1(iBuffer, iStartIndex, aLength);
		}
		// False for every chunk after the first, even when that stream had a header.
		return isEncode; // 返回标识
	}

	private static void decode1(byte[] aBuffer, int aStart, int aDataLength) {
		int iLength = aDataLength;
		byte[] iBuffer = aBuffer;
		int iStart = aStart;
		// aDataLength is an end index, not a count: with aStart 20 and aDataLength 100, bytes 20
		// to 99 are inverted, 80 bytes in all.
		for (int i = iStart; i < iLength; i++) {
			iBuffer[i] = (byte) (~iBuffer[i]);
		}
	}

	private static void decode2(byte[] aBuffer, int aStart, int aDataLength) {
		int iLength = aDataLength;
		byte[] iBuffer = aBuffer;
		int iStart = aStart;
		// Unsigned remainder of factor1 by factor3, for example 200 % 7 = 4; a factor3 of 0 throws
		// ArithmeticException here.
		byte amodc = (byte) ((decodefactor1 & 0xff) % (decodefactor3 & 0xff));
		for (int i = iStart; i < iLength; i++) {

			// threeloop counts bytes across calls, so the case used for a byte depends on its
			// place in the whole stream, not in this chunk.
			switch (threeloop % 3) {
			case 0:
				iBuffer[i] = (byte) (iBuffer[i] - decodefactor2 - amodc);
				break;
			case 1:
				iBuffer[i] = (byte) (~iBuffer[i] + decodefactor2 + amodc);
				break;
			case 2:
				iBuffer[i] = (byte) (~iBuffer[i] - decodefactor2 - amodc);
				break;
			}
			threeloop++;
		}
	}

	private static void decode3(byte[] aBuffer, int aStart, int aDataLength) {
		int iLength = aDataLength;
		byte[] iBuffer = aBuffer;
		int iStart = aStart;
		for (int i = iStart; i < iLength; i++) {

			switch (threeloop % 3) {
			case 0:
				iBuffer[i] = (byte) (iBuffer[i] ^ decodefactor1
						^ (decodefactor1 - decodefactor2));
				break;
			case 1:
				iBuffer[i] = (byte) (iBuffer[i] ^ decodefactor2
						^ (decodefactor2 - decodefactor3));
				break;
			case 2:
				iBuffer[i] = (byte) (iBuffer[i] ^ decodefactor3
						^ (decodefactor3 - decodefactor1));
				break;
			}
			threeloop++;
		}
	}

	/**
	 * These native methods are synchronized on the class, so only one of them runs at a time.
	 */
	public static synchronized native long requestContext(byte[] key);

	public static synchronized native byte[] releaseContext(long context);

	public static synchronized native int decryptCenterData(long context,
			byte[] data, int dataLength, long dataId);

	public static synchronized native int decryptAudio(long context,
			byte[] data, int dataLength);
}
