/*
 * Provides two independent text ciphers. One is DES with a key derived from a seed string,
 * producing uppercase hex; the other is a keyless character shuffle in encrypt and decrypt.
 * Callers pass the same Key from getKey to both encryptByDes and decryptByDes, and both use the
 * provider's default DES transformation, so they stay compatible. Failures are logged and return
 * null rather than throwing.
 */
package com.telsarel.babyting.utils;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncodeAndDecode
{
	private static final String SIMPLE_ALGORITHM = "DES";

	// 返回生成的密钥对象
	public synchronized static Key getKey(String aKeyStr)
	{
		Key iKey = null;

		try
		{
			KeyGenerator kgen = KeyGenerator.getInstance(EncodeAndDecode.SIMPLE_ALGORITHM);
			// A SHA1PRNG seeded with the UTF-8 bytes of the string yields a 64-bit DES key. If
			// that provider or step fails, a KeyGenerator seeded through new SecureRandom(seed) is
			// tried, and null is returned when both fail.
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			sr.setSeed(aKeyStr.getBytes("UTF-8"));
			kgen.init(64, sr);
			
			SecretKey secretKey = kgen.generateKey();
			byte[] enCodeFormat = secretKey.getEncoded();
			iKey = new SecretKeySpec(enCodeFormat, EncodeAndDecode.SIMPLE_ALGORITHM);
		}
		catch (Exception e)
		{
			try
			{
				KeyGenerator iGenerator = KeyGenerator.getInstance(EncodeAndDecode.SIMPLE_ALGORITHM);
				iGenerator.init(new SecureRandom(aKeyStr.getBytes("UTF-8")));
				iKey = iGenerator.generateKey();
			}
			catch (Exception e1)
			{
				KPLog.w(e1);
			}
		}
		return iKey;

	}

	// DES解密
	public static String decryptByDes(Key aKey, String aSrcStr)
	{
		Key iKey = aKey;
		String iSrcStr = aSrcStr;

		String strRet = null;

		// Null or empty input returns null. Input must be hex pairs: for example, "0A3F" gives
		// bytes 0x0A and 0x3F. Odd length, bad hex or a wrong key is logged and also returns null.
		if ((iSrcStr != null) && !"".equals(iSrcStr))
		{
			try
			{
				byte[] iSrcByte = iSrcStr.getBytes("UTF-8");
				if ((iSrcByte.length % 2) != 0)
					throw new IllegalArgumentException("长度不是偶数");
				int iLen = iSrcByte.length;

				// 按长度取2，获取2字节对应的数字（0-255）用16进制表示是00-ff
				byte[] iEncodeBytes = new byte[iLen / 2];
				String iTemp = null;
				for (int i = 0; i < iLen; i += 2)
				{
					iTemp = new String(iSrcByte, i, 2, "UTF-8");
					// 按16进制转换成正确值
					iEncodeBytes[i / 2] = (byte) Integer.parseInt(iTemp, 16);
				}

				Cipher iCipher = Cipher.getInstance(EncodeAndDecode.SIMPLE_ALGORITHM);
				iCipher.init(Cipher.DECRYPT_MODE, iKey);
				byte[] iUndecodeBytes = iCipher.doFinal(iEncodeBytes);
				if (iUndecodeBytes != null)
					strRet = new String(iUndecodeBytes, "UTF-8");
			}
			catch (Exception e)
			{
				KPLog.w(e);
			}
		}

		return strRet;
	}

	// DES加密
	public static String encryptByDes(Key aKey, String aSrcStr)
	{
		Key iEncodeKey = aKey;
		String iSrcStr = aSrcStr;
		// Null or empty input is returned unchanged, and failures return null.
		if ((iSrcStr != null) && !"".equals(iSrcStr))
		{
			try
			{
				byte[] iSrcByte = iSrcStr.getBytes("UTF-8");
				Cipher iCipher = Cipher.getInstance(EncodeAndDecode.SIMPLE_ALGORITHM);
				iCipher.init(Cipher.ENCRYPT_MODE, iEncodeKey);
				byte[] iEncodeByte = iCipher.doFinal(iSrcByte);

				StringBuilder iEncodeStrBuilder = new StringBuilder();
				for (byte iTempByte : iEncodeByte)
				{
					// Masking with 0xFF treats bytes as unsigned, and short values get a leading
					// zero: -1 becomes FF and 5 becomes 05. The output length is therefore always
					// twice the ciphertext length.
					String iTempStr = Integer.toHexString(iTempByte & 0xFF);
					if (iTempStr.length() == 1)
						iEncodeStrBuilder.append("0").append(iTempStr);
					else
						iEncodeStrBuilder.append(iTempStr);
				}
				iSrcStr = iEncodeStrBuilder.toString().toUpperCase(Locale.US);
			}
			catch (Exception e)
			{
				KPLog.w(e);
				iSrcStr = null;
			}
		}

		return iSrcStr;
	}

	static public String decrypt(String pSrc)
	{
		char ppSrc[] = pSrc.toCharArray();
		char[] szTmpBuf = new char[512];
		char[] pBuf = new char[pSrc.length()];

		int iLoopCnt = pSrc.length() / 7;
		int iTailCnt = pSrc.length() % 7;

		int i = 0;
		int j = 0;
		int k = 0;

		// Undoes encrypt in reverse order: groups of seven are reversed first, then each group of
		// three rotates back, so cab becomes abc.
		for (i = 0; i < iLoopCnt; i++)
		{
			for (j = 0; j < 7; j++)
			{
				szTmpBuf[i * 7 + j] = ppSrc[i * 7 + 6 - j];
			}
		}

		for (k = 0; k < iTailCnt; k++)
		{
			szTmpBuf[iLoopCnt * 7 + k] = ppSrc[iLoopCnt * 7 + k];
		}

		iLoopCnt = pSrc.length() / 3;
		iTailCnt = pSrc.length() % 3;

		for (k = 0; k < iLoopCnt; k++)
		{
			pBuf[k * 3] = szTmpBuf[k * 3 + 1];
			pBuf[k * 3 + 1] = szTmpBuf[k * 3 + 2];
			pBuf[k * 3 + 2] = szTmpBuf[k * 3];

		}

		for (k = 0; k < iTailCnt; k++)
		{
			pBuf[iLoopCnt * 3 + k] = szTmpBuf[iLoopCnt * 3 + k];
		}

		return (new String(pBuf));
	}

	static public String encrypt(String pSrc)
	{
		char ppSrc[] = pSrc.toCharArray();
		char[] pBuf = new char[pSrc.length()];

		// Inputs over 512 chars return null, which matches the size of the scratch buffer.
		if (512 < pSrc.length())
		{
			return null;
		}
		else
		{
			char[] szTmpBuf = new char[512];
			int iLoopCnt = pSrc.length() / 3;
			int iTailCnt = pSrc.length() % 3;

			int i = 0;
			int j = 0;
			int k = 0;

			// Stage one rotates each full group of three, so abc becomes cab, and copies the
			// length-mod-3 tail as is.
			for (k = 0; k < iLoopCnt; k++)
			{
				szTmpBuf[k * 3] = ppSrc[k * 3 + 2];
				szTmpBuf[k * 3 + 1] = ppSrc[k * 3];
				szTmpBuf[k * 3 + 2] = ppSrc[k * 3 + 1];
			}

			for (k = 0; k < iTailCnt; k++)
			{
				szTmpBuf[iLoopCnt * 3 + k] = ppSrc[iLoopCnt * 3 + k];
			}

			iLoopCnt = pSrc.length() / 7;
			iTailCnt = pSrc.length() % 7;
			// Stage two reverses each full group of seven and again copies the tail. For abc only
			// stage one applies, which gives cab.
			for (i = 0; i < iLoopCnt; i++)
			{
				for (j = 0; j < 7; j++)
				{
					pBuf[i * 7 + j] = szTmpBuf[i * 7 + 6 - j];
				}
			}

			for (k = 0; k < iTailCnt; k++)
			{
				pBuf[iLoopCnt * 7 + k] = szTmpBuf[iLoopCnt * 7 + k];
			}

			return (new String(pBuf));
		}
	}
}
