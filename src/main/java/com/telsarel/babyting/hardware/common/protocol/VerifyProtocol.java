/*
 * Serializes the verify string as the type byte, then a TLV length, then its UTF-8 bytes. This is
 * the same layout RecordProtocol builds, but with type as the tag.
 */
package com.telsarel.babyting.hardware.common.protocol;

import com.telsarel.babyting.hardware.common.parser.ParserUtil;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 一些验证
 */
public class VerifyProtocol extends BaseProtocol {
	public String verify;
	
	@Override
	public byte[] getData() {
		byte[] datas = null;
		
		try {
			// The length counts UTF-8 bytes, not characters, so a two-character Chinese string
			// contributes 6 bytes.
			byte[] value = verify.getBytes("UTF-8");
			byte[] lengthBytes = ParserUtil.getTLVLength(value.length);
			
			int size = value.length + lengthBytes.length;
			size++;//表示存储type的字节长度
			datas = new byte[size];
			
			int offest = 0;
			datas[offest] = (byte)type;
			offest++;
			System.arraycopy(lengthBytes, 0, datas, offest, lengthBytes.length);
			offest += lengthBytes.length;
			System.arraycopy(value, 0, datas, offest, value.length);
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Stays null if the UTF-8 encoding is rejected.
		return datas;
	}
}
